/*
 * Steers the stickman through input calls and settles its state once per frame in update. The
 * move, jump, shoot and running calls set velocities or queue a fireball. update decays the shoot,
 * grace and star timers, checks for death, replays contacts when a timer ends, stops sideways
 * motion unless a move came in that frame, and chooses the frame. onContact collects items, hands
 * enemies their own contact code and hurts on categories 512 and 1024. Lives and fire counts are
 * kept in GameResources.
 */
package com.evvovik.stickmanbros.physics;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.RayCastCallback;
import com.badlogic.gdx.utils.Array;
import com.evvovik.stickmanbros.entity.Hazard;
import com.evvovik.stickmanbros.item.Item;
import com.evvovik.stickmanbros.menu.GameScreen;
import com.evvovik.stickmanbros.resources.GameResources;

/**
 * The stickman the player steers: a 1 x 1 dynamic body of category 2 drawn from the
 * "dudle_state" sheet (stand, walk1, walk2, jump, dead; 128 px each).
 */
public class Player extends PhysicsActor {
    /**
     * These are compile-time constants, so createBody can use halfWidth and halfHeight even though
     * it runs from the PhysicsActor constructor before field initialisers.
     */
    private final float halfWidth = 0.35f, halfHeight = 0.5f;
    private final float walkSpeed = 5f, runSpeed = 8f;
    private final float jumpSpeed = 18f, bounceSpeed = 10f;
    private final float shootInterval = 0.3f;
    private final float graceTime = 1.5f, starTime = 5f;

    private Animation<TextureRegion> walkAnimation;
    private TextureRegion standFrame, jumpFrame, deadFrame;
    private GameResources gameData;
    private Vector2 position, rayStart, rayEnd;
    private RayCastCallback groundCallback;

    private boolean facingRight, running, moving, standing;
    private float stateTime, shootTimer, hurtTimer, starTimer;

    public Player(GameScreen screen, float x, float y) {
        super(screen, x, y);
        gameData = screen.game.gameData;

        TextureRegion sheet = gameData.skin.getRegion("dudle_state");
        standFrame = new TextureRegion(sheet, 0, 0, 128, 128);
        Array<TextureRegion> frames = new Array<TextureRegion>();
        frames.add(new TextureRegion(sheet, 128, 0, 128, 128));
        frames.add(new TextureRegion(sheet, 256, 0, 128, 128));
        walkAnimation = new Animation<TextureRegion>(0.15f, frames);
        jumpFrame = new TextureRegion(sheet, 384, 0, 128, 128);
        deadFrame = new TextureRegion(sheet, 512, 0, 128, 128);

        setRegion(standFrame);
        // The body centre is (x, y); the sprite's corner goes half a tile left and halfHeight
        // down, the same offset that update keeps.
        setBounds(x - 0.5f, y - halfHeight, 1, 1);

        position = new Vector2();
        rayStart = new Vector2();
        rayEnd = new Vector2();
        // Only blocks and ground (category 1) count as something to stand on.
        groundCallback = new RayCastCallback() {
            @Override
            public float reportRayFixture(Fixture fixture, Vector2 point, Vector2 normal, float fraction) {
                // Skips the player's own body; -1 means ignore and continue, and 0 ends the ray at
                // the first ground hit.
                if (fixture.getBody() == body || fixture.isSensor() || fixture.getFilterData().categoryBits != 1) {
                    return -1;
                }
                standing = true;
                return 0;
            }
        };

        facingRight = true;
        // Starting full lets the first shot fire at once.
        shootTimer = shootInterval;
    }

    @Override
    protected void createBody() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(getX(), getY());
        bodyDef.fixedRotation = true;
        // never asleep, so it falls as soon as the ground under it goes
        bodyDef.allowSleep = false;
        body = physics.createBody(bodyDef);

        // A box with bevelled feet, so it slides over the seams between block tiles.
        PolygonShape shape = new PolygonShape();
        // A six-point outline with each bottom corner cut by 0.1 in both directions; for example,
        // the left foot runs from (-0.35, -0.4) to (-0.25, -0.5).
        shape.set(new float[] {
                -halfWidth, -halfHeight + 0.1f, -halfWidth + 0.1f, -halfHeight,
                halfWidth - 0.1f, -halfHeight, halfWidth, -halfHeight + 0.1f,
                halfWidth, halfHeight, -halfWidth, halfHeight
        });
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.friction = 0;
        fixtureDef.filter.categoryBits = 2;
        // Besides blocks (1) and enemies (8), it meets the fire sensors (32), the categories that
        // onContact hurts on (512, 1024) and category 64.
        fixtureDef.filter.maskBits = 1 | 8 | 32 | 64 | 512 | 1024;
        body.createFixture(fixtureDef).setUserData(this);
        shape.dispose();
    }

    public void moveLeft() {
        move(false);
    }

    public void moveRight() {
        move(true);
    }

    /**
     * Sets moving, which update reads and clears, so a held direction must call this every frame.
     * Running gives a speed of ±8 and walking ±5; the vertical speed is kept.
     */
    private void move(boolean right) {
        if (dead) {
            return;
        }
        facingRight = right;
        moving = true;
        float speed = running ? runSpeed : walkSpeed;
        body.setLinearVelocity(right ? speed : -speed, body.getLinearVelocity().y);
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    /**
     * Only from the ground; the speed check keeps a held button from jumping again before the
     * body has left it.
     */
    public void jump() {
        // isStanding casts two rays on every call. For example, a vertical speed of 12 is not
        // below 9 (jumpSpeed / 2), so the jump is refused while the body still rises from the last
        // one.
        if (!dead && isStanding() && body.getLinearVelocity().y < jumpSpeed / 2) {
            body.setLinearVelocity(body.getLinearVelocity().x, jumpSpeed);
            gameData.playSound("audio/sfx/jump_small.wav");
        }
    }

    /**
     * Queues a fireball while there is fire left; GameScreen spends it when the ball is made.
     */
    public void shoot() {
        // With shootInterval 0.3, pressing every frame at 60 fps yields one ball about every 18
        // frames; each appears at the body's front edge, 0.35 from its centre.
        if (!dead && gameData.getFire() > 0 && shootTimer >= shootInterval) {
            shootTimer = 0;
            screen.queueProjectile(body.getPosition().x + (facingRight ? halfWidth : -halfWidth),
                    body.getPosition().y, facingRight);
        }
    }

    /**
     * Costs a life, then nothing hurts for graceTime. A star stops it altogether.
     */
    public void hurt() {
        // removeLife comes first. When it leaves no lives, no grace starts, and update calls die
        // on the next frame because lives are then 0 or less.
        if (dead || hurtTimer > 0 || starTimer > 0) {
            return;
        }
        gameData.removeLife();
        if (gameData.getLives() > 0) {
            hurtTimer = graceTime;
            gameData.playSound("audio/sfx/powerdown.wav");
        }
    }

    /**
     * Upward rebound after stomping an enemy.
     */
    public void bounce() {
        // Keeps the horizontal speed and sets the vertical one to 10, whether the player was
        // rising or falling.
        body.setLinearVelocity(body.getLinearVelocity().x, bounceSpeed);
    }

    private void die() {
        dead = true;
        gameData.playSound("audio/sfx/mariodie.wav");
    }

    public boolean isDead() {
        return dead;
    }

    private boolean isStanding() {
        standing = false;
        // side is -1 and then 1. The rays run from x ± 0.25 at the centre's height down to 0.1
        // below the feet, so either foot on a block counts as standing.
        for (int side = -1; side <= 1; side += 2) {
            rayStart.set(body.getPosition().x + side * (halfWidth - 0.1f), body.getPosition().y);
            rayEnd.set(rayStart.x, rayStart.y - halfHeight - 0.1f);
            physics.rayCast(groundCallback, rayStart, rayEnd);
        }
        return standing;
    }

    @Override
    public void onContact(FixtureHolder other) {
        PhysicsActor actor = other.getUserData();
        // The category check below is separate from the Item and Hazard branches, so a fixture of
        // category 512 or 1024 hurts even when it also belongs to an item or a hazard.
        if (actor instanceof Item) {
            Item item = (Item) actor;
            // Items have two fixtures; the second touch finds the item already taken.
            if (!item.dead) {
                if (item.getType().equals("heart")) {
                    gameData.addLife();
                } else if (item.getType().equals("fireball") || item.getType().equals("flower")) {
                    gameData.addFire();
                    screen.input.setItemVisible(true);
                } else if (item.getType().equals("star")) {
                    starTimer = starTime;
                }
                gameData.playSound("audio/sfx/powerup.wav");
                item.collect();
            }
        } else if (actor instanceof Hazard) {
            ((Hazard) actor).onContact(this);
        }
        // fire and cannonballs
        int category = other.getFilter().categoryBits;
        if (category == 512 || category == 1024) {
            hurt();
        }
    }

    @Override
    public void update(float dt) {
        stateTime += dt;
        shootTimer += dt;
        // Both timers keep falling below zero; hurt and the star check only ask whether they are
        // above zero.
        hurtTimer -= dt;
        starTimer -= dt;

        if (!dead && (body.getPosition().y < -2 || gameData.getLives() <= 0)) {
            die();
        }
        // The grace or star time just ended: whatever still touches the player touches it anew.
        if (hurtTimer <= 0 && hurtTimer + dt > 0 || starTimer <= 0 && starTimer + dt > 0) {
            for (Contact contact : physics.getContactList()) {
                Fixture mine = contact.getFixtureA().getBody() == body ? contact.getFixtureA() : contact.getFixtureB();
                Fixture other = mine == contact.getFixtureA() ? contact.getFixtureB() : contact.getFixtureA();
                // mine falls back to fixture B, so this check drops contacts that do not involve
                // the player at all.
                if (contact.isTouching() && mine.getBody() == body) {
                    if (other.isSensor()) {
                        ((PhysicsActor) other.getUserData()).onSensorContact(new FixtureHolder(mine));
                    } else {
                        onContact(new FixtureHolder(other));
                    }
                }
            }
        }
        // Neither direction held this frame: stop.
        if (!moving) {
            body.setLinearVelocity(0, body.getLinearVelocity().y);
        }
        moving = false;

        // Frames go by priority: dead first, then airborne (a fresh ground ray cast), then moving
        // sideways, then standing.
        if (dead) {
            setRegion(deadFrame);
        } else if (!isStanding()) {
            setRegion(jumpFrame);
        } else if (body.getLinearVelocity().x != 0) {
            setRegion(walkAnimation.getKeyFrame(stateTime, true));
        } else {
            setRegion(standFrame);
        }
        setFlip(!facingRight, false);
        // blink while the grace time lasts
        setAlpha(hurtTimer > 0 && (int) (stateTime * 10) % 2 == 0 ? 0.4f : 1f);
        setPosition(body.getPosition().x - getWidth() / 2, body.getPosition().y - halfHeight);
    }

    /**
     * The sprite's lower-left corner.
     */
    public Vector2 getPosition() {
        // Returns the same Vector2 on every call, overwritten by the next call, so callers that
        // keep it must copy it.
        return position.set(getX(), getY());
    }

    public Vector2 getBodyPosition() {
        return body.getPosition();
    }

    public Rectangle getBounds() {
        return getBoundingRectangle();
    }
}
