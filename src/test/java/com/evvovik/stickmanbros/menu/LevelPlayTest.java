/*
 * Plays Level_1-1 through a real GameRun. open() waits for world select, stores the fire count and
 * shows the game screen, and each test then chains steps that wait for playing(), move the player
 * with put(), hold controls through ControlsHold or real touches, and read the screen's private
 * state by reflection through field() and all(). The run and mark fields are shared by every
 * lambda of one test, so open() must be called before any helper that reads the screen.
 */
package com.evvovik.stickmanbros.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.evvovik.stickmanbros.GameRun;
import com.evvovik.stickmanbros.entities.obstacles.Obstacle;
import com.evvovik.stickmanbros.entities.physics.CoinBody;
import com.evvovik.stickmanbros.entities.physics.Debris;
import com.evvovik.stickmanbros.entities.pickups.StarPickup;
import com.evvovik.stickmanbros.entity.Cannon;
import com.evvovik.stickmanbros.entity.Goomba;
import com.evvovik.stickmanbros.entity.Koopa;
import com.evvovik.stickmanbros.entity.PlantPlatform;
import com.evvovik.stickmanbros.entity.projectile.Cannonball;
import com.evvovik.stickmanbros.item.FireballItem;
import com.evvovik.stickmanbros.item.FlowerItem;
import com.evvovik.stickmanbros.item.HeartItem;
import com.evvovik.stickmanbros.item.Item;
import com.evvovik.stickmanbros.item.StarItem;
import com.evvovik.stickmanbros.items.ExplosionItem;
import com.evvovik.stickmanbros.level.GamePrefs;
import com.evvovik.stickmanbros.level.LevelLoader;
import com.evvovik.stickmanbros.physics.Player;
import com.evvovik.stickmanbros.platforms.HorizontalPlatform;
import com.evvovik.stickmanbros.platforms.VerticalPlatform;
import com.evvovik.stickmanbros.resources.GameResources;
import com.evvovik.stickmanbros.ui.popup.PausePopup;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Play on Level_1-1 through the real game, then the rules it rests on. In that map a tile
 * at column c, row r from the bottom has its centre at (c + 0.5, r + 0.5); the player starts at
 * (8.5, 1.5), goombas walk from columns 24 and 71, a koopa from 67.
 */
public class LevelPlayTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private GameRun run;
    /**
     * Scratch values carried from one step to a later one, since lambdas cannot assign locals;
     * each test gives the three slots its own meaning.
     */
    private final float[] mark = new float[3];

    @Test
    public void levelLoadsBehindIntroThenPlayerWalksOnGroundAndCameraFollows() throws Exception {
        open(0).after(1, () -> {
            hold(false, true, false);
            // One step after opening, the intro still runs at game speed 0, so the right held here
            // cannot move the player yet, which the next check at 8.5 relies on.
            assertEquals(0, GameResources.gameSpeed, 0);
        }).when(this::playing, () -> assertEquals(8.5f, body().getPosition().x, 0.01f))
                .when(() -> body().getPosition().x > 18, () -> {
                    // The camera keeps within 1.5 units of the player, and the player stays on the
                    // ground row at 1.5.
                    assertEquals(player().getX(), screen().camera.position.x, 1.5f);
                    assertEquals(1.5f, body().getPosition().y, 0.05f);
                    // the ground row drawn at the bottom, the empty sky above
                    assertNotEquals(run.pixel(640, 400), run.pixel(640, 24));
                }).run();
    }

    @Test
    public void loaderBuildsEveryObjectLayerOfLevel_1_1() throws Exception {
        open(0).after(1, () -> {
            // A new loader over the screen's map, so the counts come from the map's object layers
            // and not from the screen's lists, which change during play.
            LevelLoader loader = new LevelLoader(screen(), screen().getTiledMap());
            // kinds() sorts by simple class name, so these strings have a fixed order.
            assertEquals("{Brick=5, CoinBlock=5, DamObstacle=2, FireRope=1, MetalBlock=29, Rock=97}", kinds(loader.getObstacles()));
            assertEquals("{Goomba=2, Koopa=1}", kinds(loader.getEnemies()));
            assertEquals("{CoinPickup=11, StarPickup=3}", kinds(loader.getCollectibles()));
            assertEquals("{HorizontalPlatform=1, VerticalPlatform=1}", kinds(loader.getMovingPlatforms()));
            assertEquals("{Fireball=1}", kinds(loader.getFireTraps()));
            assertEquals("{PlantPlatform=1}", kinds(loader.getPlants()));
            assertEquals("{Cannon=1}", kinds(loader.getCannons()));
            assertEquals(new Vector2(512, 64), loader.getStart());
            assertEquals(new Vector2(6400, 64), loader.getFinish());
            // The first enemy stands at column 24's tile centre, the first goomba of the class
            // comment.
            assertEquals(new Vector2(24.5f, 1.5f), loader.getEnemies().first().body.getPosition());
        }).run();
    }

    @Test
    public void controlsSteerRunJumpAndPause() throws Exception {
        open(0).when(this::playing, () -> {
            // the selector's slots: left, then right, smallSize wide, as GameControls lays them out
            mark[0] = GameResources.tinySize + GameResources.smallSize / 2;
            mark[1] = GameResources.tinySize / 5 + GameResources.smallSize / 2;
            // Pointer 0 goes down on the right slot, one slot width plus a tinySize gap right of
            // the left slot's centre.
            press(selector(), mark[0] + GameResources.smallSize + GameResources.tinySize, mark[1], 0, true);
        }).after(10, () -> {
                    // Holding right walks at 5.
                    assertEquals(5, body().getLinearVelocity().x, 0.01f);
                    // The run button, held on its own pointer 1, raises the speed to 8.
                    press(button(0), 1, true);
                }).after(5, () -> {
                    assertEquals(8, body().getLinearVelocity().x, 0.01f);
                    Vector2 at = selector().localToScreenCoordinates(new Vector2(mark[0], mark[1]));
                    // Dragging pointer 0 onto the left slot without lifting turns the player
                    // round, while run still held keeps the speed at 8.
                    Gdx.input.getInputProcessor().touchDragged((int) at.x, (int) at.y, 0);
                }).after(5, () -> {
                    assertEquals(-8, body().getLinearVelocity().x, 0.01f);
                    press(selector(), mark[0], mark[1], 0, false);
                    press(button(0), 1, false);
                }).after(2, () -> {
                    // Releasing both stops the player at exactly 0 within two steps.
                    assertEquals(0, body().getLinearVelocity().x, 0);
                    press(button(1), 0, true);
                }).when(() -> body().getPosition().y > 3, () -> {
                    press(button(1), 0, false);
                    run.tap(run.button("button_pause"));
                    assertTrue(paused());
                    // Each key first resumes from the popup and then pauses again through the
                    // controls, so the loop ends paused and shows P and BACK act alike.
                    for (int key : new int[] {Keys.P, Keys.BACK}) {
                        run.key(key); // the popup resumes
                        assertFalse(paused());
                        run.key(key); // the controls pause
                        assertTrue(paused());
                    }
                }).run();
    }

    @Test
    public void homeFromThePausePopupFreesTheLevelsMapAndFireworkImages() throws Exception {
        Texture[] images = new Texture[2];
        open(0).when(this::playing, () -> run.tap(run.button("button_pause")))
                .after(1, () -> {
                    // Both textures are captured before leaving, since the screen holding them is
                    // gone afterwards.
                    images[0] = screen().getTiledMap().getTileSets().getTileSet(0).iterator().next().getTextureRegion().getTexture();
                    ParticleEffect fireworks = field(field(screen(), "fireworks"), "effect");
                    images[1] = fireworks.getEmitters().first().getSprites().first().getTexture();
                    run.tap(run.button("popup_home"));
                    assertTrue(run.game.getScreen() instanceof WorldSelectScreen);
                    // A handle of 0 after going home shows the map's tileset and firework textures
                    // were disposed with the level.
                    assertEquals(0, images[0].getTextureObjectHandle());
                    assertEquals(0, images[1].getTextureObjectHandle());
                }).run();
    }

    @Test
    public void firingSpendsOneFireEachAndHidesTheFireButtonAtZero() throws Exception {
        List<ExplosionItem> fired = new ArrayList<>();
        // Starts with two fire, held down on pointer 2 so shots repeat until fire runs out.
        open(2).when(this::playing, () -> {
            assertTrue(button(2).isVisible());
            press(button(2), 2, true);
        }).when(() -> data().getFire() < 2, () -> {
            assertEquals(1, all("projectiles", ExplosionItem.class).size());
            assertTrue(button(2).isVisible());
        }).when(() -> data().getFire() == 0, () -> {
            fired.addAll(all("projectiles", ExplosionItem.class));
            // Two fire gave exactly two explosions, after which the button hides and the stored
            // fire is also 0.
            assertEquals(2, fired.size());
            assertFalse(button(2).isVisible());
            assertEquals(0, GamePrefs.getFire());
        }).after(40, () -> assertTrue(fired.containsAll(all("projectiles", ExplosionItem.class)))).run();
    }

    @Test
    public void coinsAddBonusAndFlyToTheCornerAndAStarAddsAScorePoint() throws Exception {
        Actor[] flying = new Actor[1];
        open(0).when(this::playing, () -> hold(false, true, false))
                .when(() -> data().getBonus() == 1, () -> {
                    // The first coin taken flies as an actor on the manager's own stage, captured
                    // here to follow it.
                    Stage effects = field(screen().getManager(), "stage");
                    flying[0] = effects.getActors().first();
                }).when(() -> data().getBonus() == 3, () -> hold(false, false, false))
                .when(() -> flying[0].getStage() == null, () -> {
                    // The coin leaves its stage once it has reached a point 30 density-scaled
                    // units inside the top-right corner.
                    assertEquals(Gdx.graphics.getWidth() - 30 * GameResources.densityScale, flying[0].getX(), 0.5f);
                    assertEquals(Gdx.graphics.getHeight() - 30 * GameResources.densityScale, flying[0].getY(), 0.5f);
                    // The loader's 11 coins and 3 stars made 14 pickups; taking 3 coins leaves 11.
                    assertEquals(11, all("pickups", Object.class).size());
                    assertEquals(0, data().getScore());
                    // Moves the player onto a star, which adds one score point and leaves 2 of the
                    // 3 stars.
                    put(17.5f, 7.5f);
                }).when(() -> data().getScore() == 1, () -> assertEquals(2, all("pickups", StarPickup.class).size()))
                .run();
    }

    @Test
    public void metalBlocksAndPipesStopThePlayerAndAnItemBlockGivesItsItemToPickUp() throws Exception {
        open(0).when(this::playing, () -> {
            put(30, 1.5f);
            hold(false, true, false);
        }).after(30, () -> {
            // Each stop is 0.35 from a tile edge, 31 − 0.35 going right and 29 + 0.35 going left.
            assertEquals(30.65f, body().getPosition().x, 0.05f);
            hold(true, false, false);
        }).after(40, () -> {
            assertEquals(29.35f, body().getPosition().x, 0.05f);
            // Fire 0 keeps the fire button hidden until the flower is picked up below.
            assertFalse(button(2).isVisible());
            put(90.5f, 1.5f);
            hold(false, false, true);
        }).when(() -> !all("gameObjects", FlowerItem.class).isEmpty(), () -> {
            hold(false, false, false);
            // Jumping under the block at column 90 drops a flower at that column's centre and adds
            // no bonus.
            assertEquals(90.5f, all("gameObjects", FlowerItem.class).get(0).body.getPosition().x, 0.01f);
            assertEquals(0, data().getBonus());
            // Placed right of the flower and walked left into it; taking it gives one fire and
            // shows the fire button.
            put(91.8f, 4.55f);
            hold(true, false, false);
        }).when(() -> data().getFire() == 1, () -> assertTrue(button(2).isVisible()))
                .after(2, () -> assertTrue(all("gameObjects", Item.class).isEmpty())).run();
    }

    @Test
    public void brickBreaksOnlyFromBelowAndCoinBlockGivesOneCoin() throws Exception {
        open(0).when(this::playing, () -> put(17.5f, 4.55f))
                .after(30, () -> {
                    // Standing on top of the brick at column 17 for thirty steps does not break
                    // it.
                    assertFalse(block(17).isDestroyed());
                    put(15.5f, 1.5f);
                    hold(false, false, true);
                }).when(() -> block(15).isDestroyed(), () -> hold(false, false, false))
                .after(10, () -> {
                    // A brick hit from below breaks into four round debris pieces of radius 0.2.
                    assertEquals(4, all("bodies", Debris.class).size());
                    assertEquals(0.2f, all("bodies", Debris.class).get(0).body.getFixtureList().first().getShape().getRadius(), 1e-6f);
                    put(16.5f, 1.5f);
                    hold(false, false, true);
                }).when(() -> data().getBonus() == 1, () -> hold(false, false, false))
                .after(1, () -> assertEquals(1, all("bodies", CoinBody.class).size()))
                .after(40, () -> hold(false, false, true))
                .when(() -> body().getPosition().y > 2.4f, () -> { })
                .after(20, () -> {
                    // A second hit from below gives no more bonus and does not destroy the coin
                    // block.
                    assertEquals(1, data().getBonus());
                    assertFalse(block(16).isDestroyed());
                }).run();
    }

    @Test
    public void heartGivesALifeFlowerAndFireballGiveFireStarStopsHurt() throws Exception {
        open(0).when(this::playing, () -> {
            // Lives drop from 3 to 2 so the heart's gain can be seen.
            data().removeLife();
            for (Class<? extends Item> type : List.of(HeartItem.class, FlowerItem.class, FireballItem.class, StarItem.class)) {
                screen().queueSpawn(body().getPosition().x, body().getPosition().y, type);
            }
        }).after(5, () -> { }).when(() -> all("gameObjects", Item.class).isEmpty(), () -> {
            // Heart brings lives from 2 back to 3; flower and fireball each add one fire to the 0
            // that open() stored.
            assertEquals(3, data().getLives());
            assertEquals(2, data().getFire());
            assertTrue(button(2).isVisible());
            put(goomba(0).body.getPosition().x - 1.2f, 1.5f);
        }).when(() -> goomba(0).body.getLinearVelocity().x > 0, () -> assertEquals(3, data().getLives())).run();
    }

    @Test
    public void playerFireKillsAGoombaFireRopeCostsALifeCannonShootsAlongItsBarrel() throws Exception {
        open(1).when(this::playing, () -> {
            put(goomba(0).body.getPosition().x - 2.5f, 1.5f);
            // Only the fire flag is held, two and a half tiles left of the goomba.
            ControlsHold.set(screen().input, false, false, false, false, true);
        }).when(() -> goomba(0).isDestroyed(), () -> {
            assertEquals(0, data().getFire());
            hold(false, false, false);
            // The fire rope costs one life, from 3 to 2.
            put(76.5f, 5.5f);
        }).when(() -> data().getLives() == 2, () -> {
            put(91.5f, 1.5f);
            ControlsHold.set(screen().input, false, false, false, true, false);
        }).when(() -> !all("cannonballs", Cannonball.class).isEmpty(), () -> {
            Vector2 shot = all("cannonballs", Cannonball.class).get(0).body.getLinearVelocity();
            Sprite barrel = field(all("cannons", Cannon.class).get(0), "barrelSprite");
            assertTrue(shot.x > 0);
            // The cannonball flies right, along the barrel's rotation within 5 degrees.
            assertEquals(barrel.getRotation(), shot.angleDeg(), 5);
        }).run();
    }

    @Test
    public void stompSquashesAndBouncesSideContactHurtsKoopaBecomesShellAndIsKicked() throws Exception {
        open(0).when(this::playing, () -> put(goomba(0).body.getPosition().x - 0.1f, 2.6f))
                .when(() -> field(goomba(0), "squashed"), () -> {
                    // A stomp from just above squashes the goomba, bounces the player up faster
                    // than 5 and costs no life.
                    assertTrue(body().getLinearVelocity().y > 5);
                    assertEquals(3, data().getLives());
                }).when(() -> goomba(0).isDestroyed(), () -> put(goomba(1).body.getPosition().x - 1.2f, 1.5f))
                .when(() -> data().getLives() == 2, () -> { })
                .after(1, () -> {
                    // Side contact costs a life, while the second goomba keeps walking at 2.
                    assertEquals(2, goomba(1).body.getLinearVelocity().x, 0.01f);
                    Koopa koopa = all("enemies", Koopa.class).get(0);
                    put(koopa.body.getPosition().x - 0.1f, 2.6f);
                }).when(() -> body().getLinearVelocity().y > 5, () -> assertEquals(0, all("enemies", Koopa.class).get(0).body.getLinearVelocity().x, 0))
                .when(() -> Math.abs(all("enemies", Koopa.class).get(0).body.getLinearVelocity().x) == 10, () -> assertEquals(2, data().getLives()))
                .run();
    }

    @Test
    public void touchingFireCostsALifeThenGraceTimeThenAnotherUntilDeath() throws Exception {
        open(0).when(this::playing, () -> put(33.5f, 4.55f))
                .when(() -> plant().getPhase() == 1, () -> { })
                .when(() -> plant().getPhase() == 2, () -> put(27.5f, 4.55f))
                .when(() -> data().getLives() == 2, () -> mark[0] = run.time)
                .when(() -> data().getLives() == 1, () -> mark[1] = run.time)
                .when(() -> player().isDead(), () -> {
                    assertEquals(0, data().getLives());
                    // Lives go 2, 1, 0 at least 1.45 and under 2 seconds apart, so a hit starts a
                    // grace time before the next one counts.
                    assertTrue(mark[1] - mark[0] >= 1.45f && mark[1] - mark[0] < 2f);
                    assertTrue(run.time - mark[1] >= 1.45f && run.time - mark[1] < 2f);
                }).run();
    }

    @Test
    public void movingSticksCarryThePlayer() throws Exception {
        // Placed on the horizontal stick just above its surface.
        open(0).when(this::playing, () -> put(stick(HorizontalPlatform.class).body.getPosition().x, 1.55f))
                .after(5, () -> {
                    mark[0] = stick(HorizontalPlatform.class).body.getPosition().x;
                    // The player's offset from the stick, which must stay the same as the stick
                    // moves.
                    mark[1] = body().getPosition().x - mark[0];
                }).after(60, () -> {
                    float x = stick(HorizontalPlatform.class).body.getPosition().x;
                    assertTrue(Math.abs(x - mark[0]) > 0.5f);
                    assertEquals(mark[1], body().getPosition().x - x, 0.15f);
                    assertEquals(1.5f, body().getPosition().y, 0.1f);
                    mark[2] = stick(VerticalPlatform.class).body.getPosition().y;
                    put(stick(VerticalPlatform.class).body.getPosition().x, mark[2] + 0.8f);
                }).when(() -> stick(VerticalPlatform.class).body.getPosition().y > mark[2] + 1, () -> {
                    float y = stick(VerticalPlatform.class).body.getPosition().y;
                    // On the vertical stick the player rides 0.75 above the stick's centre while
                    // it rises.
                    assertEquals(y + 0.75f, body().getPosition().y, 0.2f);
                }).run();
    }

    @Test
    public void hudShowsStarsHeartsBonusAndFire() throws Exception {
        open(5).when(this::playing, () -> {
            data().removeLife();
            data().addScore(2);
            // Lives 3 to 2, score 2 and bonus 12 must show as two full stars and one transparent,
            // two hearts and one empty, "12" and fire zero-padded to "05".
            data().addBonus(12);
        }).after(2, () -> {
            Object hud = field(screen(), "hud");
            Image[] stars = field(hud, "stars"), hearts = field(hud, "hearts");
            for (int i = 0; i < 3; i++) {
                assertSame(data().skin.getDrawable(i < 2 ? "ic_star" : "ic_star_transparent"), stars[i].getDrawable());
                assertSame(data().skin.getDrawable(i < 2 ? "ic_heart" : "ic_unheart"), hearts[i].getDrawable());
            }
            assertEquals("12", ((Label) field(hud, "bonusLabel")).getText().toString());
            assertEquals("05", ((Label) field(hud, "fireLabel")).getText().toString());
        }).run();
    }

    /** Opens Level_1-1 with that much fire, as LevelSelectScreen does; the level's intro then runs. */
    private GameRun open(int fire) throws Exception {
        run = new GameRun(tmp.newFolder());
        return run.when(() -> run.showing(WorldSelectScreen.class), () -> {
            GamePrefs.setFire(fire);
            // The chain returned here ends with this step; callers add theirs after it.
            run.game.showGameScreen();
        });
    }

    /** The intro is over and game time runs. */
    private boolean playing() {
        return GameResources.gameSpeed == 1;
    }

    private GameScreen screen() {
        return (GameScreen) run.game.getScreen();
    }

    private Player player() {
        return screen().player;
    }

    private com.badlogic.gdx.physics.box2d.Body body() {
        return player().body;
    }

    private GameResources data() {
        return run.game.gameData;
    }

    private void put(float x, float y) {
        // Zeroing the velocity as well keeps the move from carrying earlier momentum.
        body().setTransform(x, y, 0);
        body().setLinearVelocity(0, 0);
    }

    private void hold(boolean left, boolean right, boolean jump) {
        // Run and fire are never held through this helper.
        ControlsHold.set(screen().input, left, right, jump, false, false);
    }

    /** Run (0), jump (1) and fire (2) buttons. */
    private Image button(int index) {
        return this.<Image[]>field(screen().input, "itemButtons")[index];
    }

    private Actor selector() {
        return field(screen().input, "selector");
    }

    private void press(Actor actor, int pointer, boolean down) {
        press(actor, actor.getWidth() / 2, actor.getHeight() / 2, pointer, down);
    }

    /** A finger down or up at the actor's local point. */
    private void press(Actor actor, float x, float y, int pointer, boolean down) {
        // Converts to screen coordinates because the input processor takes touches in screen
        // space.
        Vector2 at = actor.localToScreenCoordinates(new Vector2(x, y));
        if (down) Gdx.input.getInputProcessor().touchDown((int) at.x, (int) at.y, pointer, 0);
        else Gdx.input.getInputProcessor().touchUp((int) at.x, (int) at.y, pointer, 0);
    }

    private boolean paused() {
        return this.<PausePopup>field(screen(), "pausePopup").isPaused();
    }

    private Goomba goomba(int index) {
        return all("enemies", Goomba.class).get(index);
    }

    private PlantPlatform plant() {
        return all("plants", PlantPlatform.class).get(0);
    }

    private <T> T stick(Class<T> type) {
        return all("movingPlatforms", type).get(0);
    }

    /** The block whose tile is at that column of row 3. */
    private Obstacle block(int column) {
        // Obstacle positions are compared exactly, so getX and getY are taken as whole tile column
        // and row.
        for (Obstacle o : all("obstacles", Obstacle.class)) if (o.getX() == column && o.getY() == 3) return o;
        throw new AssertionError("no block at " + column);
    }

    /** The members of that type in one of the screen's entity lists. */
    private <T> List<T> all(String list, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Reads one of the screen's private lists by name and keeps only members of the type.
        for (Object o : (Iterable<?>) field(screen(), list)) if (type.isInstance(o)) found.add(type.cast(o));
        return found;
    }

    private static String kinds(Iterable<?> items) {
        Map<String, Integer> counts = new TreeMap<>();
        // A TreeMap keeps names sorted, so the string compares the same each run.
        items.forEach(item -> counts.merge(item.getClass().getSimpleName(), 1, Integer::sum));
        return counts.toString();
    }

    @SuppressWarnings("unchecked")
    private <T> T field(Object owner, String name) {
        // Walks up the superclass chain so inherited private fields are found too.
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field f = type.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        // A name found in no class fails the test instead of returning null.
        throw new AssertionError("no field " + name);
    }
}
