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
 * Walks sideways like the Goomba ("koopa_running", two 64 px frames). Stomped it becomes a still
 * shell ("koopa_shelling"); the player touching a still shell kicks it, and the sliding shell
 * knocks out the enemies it meets until a stomp stops it again.
 */
public class Koopa extends Hazard {
    private final float radius = 0.45f;
    private final float walkSpeed = 2f, slideSpeed = 10f;

    private Animation<TextureRegion> walkAnimation;
    private TextureRegion shellFrame;
    private RayCastCallback wallCallback;
    private Vector2 rayStart, rayEnd;
    private boolean facingRight, shell, sliding;
    private float stateTime;

    public Koopa(GameScreen game, float x, float y) {
        super(game, x, y);
        TextureRegion sheet = game.game.gameData.skin.getRegion("koopa_running");
        walkAnimation = new Animation<TextureRegion>(0.2f,
                new TextureRegion(sheet, 0, 0, 64, 64), new TextureRegion(sheet, 64, 0, 64, 64));
        shellFrame = new TextureRegion(game.game.gameData.skin.getRegion("koopa_shelling"), 0, 0, 64, 64);
        setRegion(walkAnimation.getKeyFrame(0, true));
        setBounds(x - 0.5f, y - radius, 1, 1);

        rayStart = new Vector2();
        rayEnd = new Vector2();
        wallCallback = new RayCastCallback() {
            @Override
            public float reportRayFixture(Fixture fixture, Vector2 point, Vector2 normal, float fraction) {
                // only blocks (category 1) turn it
                if (fixture.isSensor() || fixture.getFilterData().categoryBits != 1) {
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
        boolean stomp = player.getBodyPosition().y > body.getPosition().y + 0.5f;
        if (shell && !sliding) {
            // kicked away from the player
            facingRight = player.getBodyPosition().x < body.getPosition().x;
            sliding = true;
            screen.game.gameData.playSound("audio/sfx/kick.ogg");
            if (stomp) {
                player.bounce();
            }
        } else if (stomp) {
            shell = true;
            sliding = false;
            setRegion(shellFrame);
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
        if (dead || shell && !sliding) {
            return;
        }
        if (sliding && other.getUserData() instanceof Hazard) {
            ((Hazard) other.getUserData()).onDamage(3);
        } else if (other.getBody().categoryBits == 8) {
            // turn back from another enemy
            facingRight = !facingRight;
        }
    }

    @Override
    public void onDamage(int damage) {
        kill();
    }

    @Override
    public void update(float dt) {
        if (!removed) {
            if (dead) {
                physics.destroyBody(body);
                body = null;
                setSize(0, 0);
                removed = true;
            } else {
                if (body.getPosition().y < -2) {
                    kill();
                }
                float speed = 0;
                if (!shell || sliding) {
                    float direction = facingRight ? 1 : -1;
                    rayStart.set(body.getPosition().x + direction * radius, body.getPosition().y);
                    rayEnd.set(rayStart.x + direction * 0.1f, rayStart.y);
                    physics.rayCast(wallCallback, rayStart, rayEnd);
                    speed = sliding ? slideSpeed : walkSpeed;
                }
                body.setLinearVelocity(facingRight ? speed : -speed, body.getLinearVelocity().y);

                if (!shell) {
                    stateTime += dt;
                    setRegion(walkAnimation.getKeyFrame(stateTime, true));
                    setFlip(facingRight, false);
                }
                setPosition(body.getPosition().x - 0.5f, body.getPosition().y - radius);
            }
        }
    }
}
