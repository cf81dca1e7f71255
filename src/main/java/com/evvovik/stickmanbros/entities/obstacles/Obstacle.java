/*
 * Gives every level block its body and sprite. createBody runs from the PhysicsActor constructor
 * and makes the static box at the (x, y) stored there, before the constructor below sets the image
 * and a unit sprite rectangle around that point. Subclasses add only contact behaviour and call
 * kill; update then tears the body down.
 */
package com.evvovik.stickmanbros.entities.obstacles;

import com.badlogic.gdx.maps.tiled.objects.TiledMapTileMapObject;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.evvovik.stickmanbros.menu.GameScreen;
import com.evvovik.stickmanbros.physics.PhysicsActor;

/**
 * A block of the level: a static 1 x 1 box of category 1 centred on (x, y), drawn with its map
 * tile's image. Once killed its body is destroyed and it is no longer drawn.
 */
public class Obstacle extends PhysicsActor {

    public Obstacle(GameScreen screen, float x, float y, TiledMapTileMapObject object) {
        super(screen, x, y);
        setRegion(object.getTextureRegion());
        setBounds(x - 0.5f, y - 0.5f, 1, 1);
    }

    @Override
    protected void createBody() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.set(getX(), getY());
        body = physics.createBody(bodyDef);

        PolygonShape shape = new PolygonShape();
        shape.setAsBox(0.5f, 0.5f);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.filter.categoryBits = 1;
        body.createFixture(fixtureDef).setUserData(this);
        shape.dispose();
    }

    @Override
    public void update(float dt) {
        // removed limits this to one run, so destroyBody is never called twice on the same body.
        if (!removed && dead) {
            physics.destroyBody(body);
            body = null;
            // zero size hides the sprite
            setSize(0, 0);
            removed = true;
        }
    }
}
