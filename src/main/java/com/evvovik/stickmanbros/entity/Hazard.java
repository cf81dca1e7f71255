/*
 * Base for level hazards: it keeps the screen's texture atlas for subclasses, offers a
 * player-contact hook that does nothing unless overridden, and makes each subclass handle damage.
 */
package com.evvovik.stickmanbros.entity;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.evvovik.stickmanbros.physics.Player;
import com.evvovik.stickmanbros.physics.PhysicsActor;
import com.evvovik.stickmanbros.menu.GameScreen;

public abstract class Hazard extends PhysicsActor {
    protected boolean triggered = false;
    protected TextureAtlas atlas;

    public Hazard(GameScreen screen, float x, float y) {
        super(screen, x, y);
        atlas = screen.getAtlas();
    }

    public void onContact(Player player) {
    }

    public abstract void onDamage(int damage);
}
