/*
 * Common base for the spawned physics bodies, giving them shared sprite sizes (0.8 and 1.25 world
 * units) and the screen's texture atlas.
 */
package com.evvovik.stickmanbros.entities.physics;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.evvovik.stickmanbros.physics.PhysicsActor;
import com.evvovik.stickmanbros.menu.GameScreen;

public abstract class PhysicsObject extends PhysicsActor {
    protected final float baseSize = 0.8f;
    protected final float maxSize = 1.25f;
    protected TextureAtlas atlas;

    public PhysicsObject(GameScreen screen, float x, float y){
        super(screen, x, y);

        // atlas is assigned only after the PhysicsActor constructor returns, so code run inside
        // that constructor still sees it as null.
        atlas = screen.getAtlas();
    }
}
