/*
 * Drives a block that cycles its frames in update until its first hit from below. The used flag
 * set by that hit does two jobs: it stops the animation in update and turns every later hit into a
 * bump. Removal after a kill is still inherited through super.update.
 */
package com.evvovik.stickmanbros.entities.obstacles;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.tiled.objects.TiledMapTileMapObject;
import com.evvovik.stickmanbros.entities.physics.CoinBody;
import com.evvovik.stickmanbros.item.FireballItem;
import com.evvovik.stickmanbros.item.FlowerItem;
import com.evvovik.stickmanbros.item.HeartItem;
import com.evvovik.stickmanbros.item.Item;
import com.evvovik.stickmanbros.item.StarItem;
import com.evvovik.stickmanbros.menu.GameScreen;
import com.evvovik.stickmanbros.physics.FixtureHolder;
import com.evvovik.stickmanbros.physics.Player;

/**
 * Blinks (frames 0-2 of the "coinblocks" strip) until the player hits it from below. The first
 * hit gives the item its map property "item" names (heart, flower, star, fireball), or else a
 * coin; then it shows the used frame 3 and only bumps.
 */
public class CoinBlock extends Obstacle {
    private Animation<TextureRegion> blinkAnimation;
    private TextureRegion usedFrame;
    private String item;
    private boolean used;
    private float stateTime;

    public CoinBlock(GameScreen screen, float x, float y, TiledMapTileMapObject object) {
        super(screen, x, y, object);
        TextureRegion sheet = screen.game.gameData.skin.getRegion("coinblocks");
        blinkAnimation = new Animation<TextureRegion>(0.2f, new TextureRegion(sheet, 0, 0, 64, 64),
                new TextureRegion(sheet, 64, 0, 64, 64), new TextureRegion(sheet, 128, 0, 64, 64));
        usedFrame = new TextureRegion(sheet, 192, 0, 64, 64);
        setRegion(blinkAnimation.getKeyFrame(0, true));
        // Null when the map object has no item property; getItemType then returns null and the
        // block gives a coin.
        item = object.getProperties().get("item", String.class);
    }

    /**
     * From below means the player's centre is under this block's bottom edge.
     */
    @Override
    public void onCollide(FixtureHolder other) {
        // Unlike Brick, this does not check dead, since nothing in this class kills it. For
        // example, a block centre at 3.5 needs the player's centre below 3.0.
        if (other.getUserData() instanceof Player
                && ((Player) other.getUserData()).getBodyPosition().y < body.getPosition().y - 0.5f) {
            if (used) {
                screen.game.gameData.playSound("audio/sfx/bump.wav");
                return;
            }
            used = true;
            setRegion(usedFrame);
            float x = body.getPosition().x;
            // Spawns one tile above the block centre, which is just above its top edge.
            float y = body.getPosition().y + 1;
            Class<? extends Item> type = getItemType();
            if (type != null) {
                // Items go through queueSpawn and coins through queueBody; only the coin path adds
                // to the bonus counter directly.
                screen.queueSpawn(x, y, type);
                screen.game.gameData.playSound("audio/sfx/powerup_spawn.wav");
            } else {
                screen.game.gameData.addBonus();
                screen.game.gameData.playSound("audio/sfx/coin.wav");
                screen.queueBody(x, y, CoinBody.class);
            }
        }
    }

    /**
     * Matches the property exactly and with case; any other value, or null, falls through to the
     * coin.
     */
    private Class<? extends Item> getItemType() {
        if ("heart".equals(item)) {
            return HeartItem.class;
        } else if ("flower".equals(item)) {
            return FlowerItem.class;
        } else if ("star".equals(item)) {
            return StarItem.class;
        } else if ("fireball".equals(item)) {
            return FireballItem.class;
        }
        return null;
    }

    @Override
    public void update(float dt) {
        super.update(dt);
        // Once used, the frame set in onCollide stays. For example, stateTime 0.5 gives key frame
        // 2 (0.5 / 0.2 rounded down), and 0.65 gives 3, which loops back to frame 0.
        if (!used) {
            stateTime += dt;
            setRegion(blinkAnimation.getKeyFrame(stateTime, true));
        }
    }
}
