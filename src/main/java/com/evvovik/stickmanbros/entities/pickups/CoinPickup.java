/*
 * A coin lying in the level that pulses in width until the player touches it. On touch it adds a
 * bonus, plays the coin sound, launches a flying coin toward the screen corner and marks itself
 * collected. The next update() sets finished so the owner can drop it.
 */
package com.evvovik.stickmanbros.entities.pickups;

import com.badlogic.gdx.math.MathUtils;
import com.evvovik.stickmanbros.physics.Player;
import com.evvovik.stickmanbros.menu.GameScreen;

public class CoinPickup extends Pickup {
    protected final float defaultScale = 1;

    private float size;

    public CoinPickup(GameScreen screen, float x, float y) {
        super(screen, x, y);

        setRegion(screen.game.gameData.skin.getRegion("ic_coin"));
        size = 1;
        setBounds(x - size / 2, y - size / 2, size, size);
    }

    @Override
    public void update(float delta) {
        animTime += delta;
        if (!collected) {
            // Pulse horizontally while keeping the coin centred on its origin
            float scaling = 0.7f + Math.abs(0.3f * MathUtils.sin((animTime * 2)));
            setScale(scaling, 1.0f);
            // The sprite scales from its default origin at its left edge, so shifting x by half
            // the scaled width keeps it centred; at 0.7 it spans originX - 0.35 to originX + 0.35.
            setX(originX - scaling * size / 2);
        } else {
            setScale(1.0f, 1.0f);
            finished = true;
        }
    }

    @Override
    public void checkPlayerCollision(Player player) {
        // The finished and collected checks make the reward fire only once.
        if(player.getBounds().overlaps(getBoundingRectangle()) && !isFinished() && !collected){
            screen.game.gameData.addBonus();
            screen.game.gameData.playSound("audio/sfx/coin.wav");
            animTime = 0;
            screen.getManager().spawnCoin(originX, originY);
            collect();
        }
    }

    @Override
    public void collect() {
        super.collect();
    }
}
