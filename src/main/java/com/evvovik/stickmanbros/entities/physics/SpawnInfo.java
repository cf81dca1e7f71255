/*
 * Pairs a spawn position with the PhysicsObject subclass to create at it.
 */
package com.evvovik.stickmanbros.entities.physics;

public class SpawnInfo {
    public Class<? extends PhysicsObject> bodyClass;
    public float spawnX;
    public float spawnY;

    public SpawnInfo(float x, float y, Class<? extends PhysicsObject> bodyClass){
        this.spawnX = x;
        this.spawnY = y;
        this.bodyClass = bodyClass;
    }
}
