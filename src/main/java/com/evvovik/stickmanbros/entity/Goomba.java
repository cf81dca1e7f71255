/*
 * Drives a walking enemy. Its round dynamic body never rotates, and each update either plays out
 * its death or walks it, animates it and moves the sprite onto the body. Walking casts a short ray
 * ahead and flips the shared facingRight flag at a block; contacts with other enemies and with the
 * player also set it. The player's contact code calls onContact, the physics handler reaches
 * onCollide, and a sliding Koopa shell calls onDamage; all of these can lead to kill, after which
 * update destroys the body.
 */
package com.evvovik.stickmanbros.entity;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.RayCastCallback;
import com.evvovik.stickmanbros.menu.GameScreen;
import com.evvovik.stickmanbros.physics.FixtureHolder;
import com.evvovik.stickmanbros.physics.Player;

/**
 * Walks sideways and turns at walls and other enemies. Stomped it is squashed for half a second;
 * touched from the side it hurts the player. Drawn from the "goomba" sheet: walk1, walk2,
 * squashed (64 px each).
 */
public class Goomba extends Hazard {
    /**
     * radius and speed are constant initialisers, so their values are already in place when
     * createBody runs from the PhysicsActor constructor, before other fields are set.
     */
    protected final float radius = 0.45f;
    protected final float speed = 2f;

    protected Animation<TextureRegion> walkAnimation;
    private TextureRegion squashedFrame;
    private RayCastCallback wallCallback;
    private Vector2 rayStart, rayEnd;
    protected boolean facingRight;
    private boolean squashed;
    protected float stateTime;

    public Goomba(GameScreen screen, float x, float y) {
        this(screen, x, y, "goomba");
        // The protected constructor does not set squashedFrame; only this constructor adds the
        // third frame.
        squashedFrame = new TextureRegion(screen.game.gameData.skin.getRegion("goomba"), 128, 0, 64, 64);
    }

    /**
     * A walker drawn with the first two 64 px frames of the given sheet.
     */
    protected Goomba(GameScreen screen, float x, float y, String sheetName) {
        super(screen, x, y);
        TextureRegion sheet = screen.game.gameData.skin.getRegion(sheetName);
        walkAnimation = new Animation<TextureRegion>(0.2f,
                new TextureRegion(sheet, 0, 0, 64, 64), new TextureRegion(sheet, 64, 0, 64, 64));
        setRegion(walkAnimation.getKeyFrame(0, true));
        setBounds(x - 0.5f, y - radius, 1, 1);

        rayStart = new Vector2();
        rayEnd = new Vector2();
        wallCallback = new RayCastCallback() {
            @Override
            public float reportRayFixture(Fixture fixture, Vector2 point, Vector2 normal, float fraction) {
                // only blocks (category 1) turn it
                if (fixture.isSensor() || fixture.getFilterData().categoryBits != 1) {
                    // -1 tells Box2D to ignore this fixture and go on; 0 ends the cast, so one
                    // cast flips the direction at most once.
                    return -1;
                }
                facingRight = !facingRight;
                return 0;
            }
        };
    }

    @Override
    protected void createBody() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(getX(), getY());
        bodyDef.fixedRotation = true;
        body = physics.createBody(bodyDef);

        CircleShape shape = new CircleShape();
        shape.setRadius(radius);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.friction = 0;
        fixtureDef.filter.categoryBits = 8;
        // Collides with blocks (1), the player (2), other enemies (8) and category 128.
        fixtureDef.filter.maskBits = 1 | 2 | 8 | 128;
        body.createFixture(fixtureDef).setUserData(this);
        shape.dispose();
    }

    /**
     * A stomp needs the player's centre more than half a tile above this one.
     */
    @Override
    public void onContact(Player player) {
        if (dead) {
            return;
        }
        // For example, with the goomba centre at 1.45, a player centre at 2.1 is above 1.95 and
        // stomps, while one at 1.9 hurts the player.
        if (player.getBodyPosition().y > body.getPosition().y + 0.5f) {
            squashed = true;
            // stateTime restarts at 0 so that update can time the half second the squashed frame
            // stays.
            stateTime = 0;
            setRegion(squashedFrame);
            kill();
            screen.game.gameData.playSound("audio/sfx/stomp.wav");
            player.bounce();
        } else {
            player.hurt();
            // walk away, so the two do not stay pressed together
            facingRight = body.getPosition().x > player.getBodyPosition().x;
        }
    }

    @Override
    public void onCollide(FixtureHolder other) {
        // turn back from another enemy
        if (!dead && other.getFilter().categoryBits == 8) {
            facingRight = !facingRight;
        }
    }

    @Override
    public void onDamage(int damage) {
        // Any damage amount kills without the squash, so update hides the sprite on the next
        // frame.
        kill();
    }

    @Override
    public void update(float dt) {
        if (!removed) {
            stateTime += dt;
            if (dead) {
                if (body != null) {
                    physics.destroyBody(body);
                    body = null;
                }
                // a squashed goomba stays in sight for half a second
                if (!squashed || stateTime > 0.5f) {
                    setSize(0, 0);
                    removed = true;
                }
            } else {
                // Fell out of the level; kill takes effect on the next update, so this frame still
                // walks.
                if (body.getPosition().y < -2) {
                    kill();
                }
                walk(speed);
                setRegion(walkAnimation.getKeyFrame(stateTime, true));
                setPosition(body.getPosition().x - 0.5f, body.getPosition().y - radius);
            }
        }
    }

    /**
     * Turns at a block just ahead, then moves on at the given speed; gravity keeps the vertical one.
     */
    protected void walk(float walkSpeed) {
        float direction = facingRight ? 1 : -1;
        // The ray starts at the body's edge on the facing side, at the centre's height, and
        // reaches 0.1 beyond it, so only a wall within 0.1 of the front turns it.
        rayStart.set(body.getPosition().x + direction * radius, body.getPosition().y);
        rayEnd.set(rayStart.x + direction * 0.1f, rayStart.y);
        physics.rayCast(wallCallback, rayStart, rayEnd);
        body.setLinearVelocity(facingRight ? walkSpeed : -walkSpeed, body.getLinearVelocity().y);
    }
}
