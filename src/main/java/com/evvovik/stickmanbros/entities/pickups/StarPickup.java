/*
 * A star lying in the level, drawn with a looping sparkle particle effect behind its pulsing icon.
 * When the player touches it, it queues a StarBody one unit above its centre and plays the coin
 * sound. The score point comes later, when that StarBody is removed. The next update() sets
 * finished and frees the effect.
 */
package com.evvovik.stickmanbros.entities.pickups;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.MathUtils;
import com.evvovik.stickmanbros.physics.Player;
import com.evvovik.stickmanbros.entities.physics.StarBody;
import com.evvovik.stickmanbros.menu.GameScreen;

public class StarPickup extends Pickup {
    /**
     * This is also the star's side length in world units.
     */
    protected final float defaultScale = 1.25f;

    private float size;
    private ParticleEffect sparkle;

    public StarPickup(GameScreen screen, float x, float y) {
        super(screen, x, y);

        setRegion(screen.game.gameData.skin.getRegion("ic_star"));
        size = defaultScale;
        setBounds(x - size / 2, y - size / 2, size, size);

        sparkle = new ParticleEffect();
        sparkle.load(Gdx.files.internal("effect/star.p"), Gdx.files.internal("effect"));
        // Only the first emitter is moved to the star's centre and rescaled.
        sparkle.getEmitters().get(0).setPosition(x, y);
        scaleParticles();
    }

    @Override
    public void draw(Batch batch) {
        // This uses the global frame time, so the effect advances once per draw call rather than
        // from update().
        sparkle.draw(batch, Gdx.graphics.getDeltaTime());
        super.draw(batch);
    }

    // Shrinks the particle effect down to world units
    private void scaleParticles() {
        float scaleHigh = sparkle.getEmitters().get(0).getXScale().getHighMax();
        // setHigh sets both ends of the range to one value, so the spread collapses to 0.02 times
        // the old maximum; a high max of 50 becomes 1.
        sparkle.getEmitters().get(0).getXScale().setHigh(scaleHigh * .02f);

        float scaleLow = sparkle.getEmitters().get(0).getXScale().getLowMax();
        sparkle.getEmitters().get(0).getXScale().setLow(scaleLow * .02f);

        float speedHigh = sparkle.getEmitters().get(0).getVelocity().getHighMax();
        sparkle.getEmitters().get(0).getVelocity().setHigh(speedHigh * .02f);

        float speedLow = sparkle.getEmitters().get(0).getVelocity().getLowMax();
        sparkle.getEmitters().get(0).getVelocity().setLow(speedLow * .02f);

        sparkle.start();
    }

    @Override
    public void update(float delta) {
        animTime += delta;
        if (!collected) {
            float scaling = 0.7f + Math.abs(0.3f * MathUtils.sin((animTime * 2)));
            setScale(scaling, 1.0f);
            setX(originX - scaling * size / 2);
        } else {
            setScale(1.0f, 1.0f);
            finished = true;
            dispose();
        }

        // Restarting a finished effect keeps the sparkle looping for as long as the star is
        // updated.
        if (sparkle.isComplete())
            sparkle.reset();
    }

    @Override
    public void checkPlayerCollision(Player player) {
        if (player.getBounds().overlaps(getBoundingRectangle()) && !isFinished() && !collected) {
            // The body is queued rather than created here, and it pops up from one unit above the
            // pickup's centre.
            screen.queueBody(originX, originY + 1, StarBody.class);
            screen.game.gameData.playSound("audio/sfx/coin.wav");
            animTime = 0;
            collect();
        }
    }

    @Override
    public void collect() {
        super.collect();
    }

    /** Frees the sparkle's images, which load() read for this star alone. */
    @Override
    public void dispose() {
        sparkle.dispose();
    }

}
