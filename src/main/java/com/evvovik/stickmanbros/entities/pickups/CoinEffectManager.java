/*
 * Draws the coin that flies to the top-right corner of the screen when a coin pickup is collected.
 * spawnCoin() converts the pickup's world position to pixels and takes a FlyingCoin from a pool.
 * It gives the coin a move action followed by a runnable that takes it off the stage and returns
 * it to the pool. The owner must call updateCoins() each frame to advance those actions, and
 * drawCoins() to render them on this manager's own Stage, which works in screen pixels.
 */
package com.evvovik.stickmanbros.entities.pickups;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Array;
import com.evvovik.stickmanbros.menu.GameScreen;
import com.evvovik.stickmanbros.resources.GameResources;

public class CoinEffectManager implements Disposable {

    private GameScreen screen;

    private float screenWidth, screenHeight;
    private float scale;
    private Stage stage;
    private Pool<FlyingCoin> coinPool;
    private final float flyDuration = 0.6f;
    private final float coinSpacing = 5;
    private final float coinSize = 25;
    protected float targetX;
    protected float targetY;

    private Array<FlyingCoin> activeCoins;

    public CoinEffectManager(GameScreen screen) {
        this.screen = screen;

        // These are read once here, so a later change of window size moves neither the target
        // corner nor the scale.
        screenWidth = Gdx.app.getGraphics().getWidth();
        screenHeight = Gdx.app.getGraphics().getHeight();
        // Pixels per world unit, used to turn world positions into screen positions in
        // spawnCoin().
        scale = screenHeight / GameResources.viewportHeight;

        stage = new Stage();

        // The pool builds a new FlyingCoin only when none has been freed, so coins are reused
        // across pickups.
        coinPool = new Pool<FlyingCoin>() {
            @Override
            protected FlyingCoin newObject() {
                return createCoin();
            }

            protected FlyingCoin createCoin() {
                return new FlyingCoin();
            }
        };

        // The target is 30 density-scaled pixels in from the right and top edges.
        targetX = screenWidth - (30f * GameResources.densityScale);
        targetY = screenHeight - (30f * GameResources.densityScale);

        activeCoins = new Array<FlyingCoin>();
    }

    public void spawnCoin(float x, float y) {
        final FlyingCoin coin = coinPool.obtain();
        // Convert the world position into screen coordinates
        coin.setCoinPosition((x - screen.camera.position.x + GameResources.viewportWidth / 2) * scale, y * scale);

        activeCoins.add(coin);

        MoveToAction moveAction = new MoveToAction();
        moveAction.setPosition(targetX, targetY);
        moveAction.setDuration(flyDuration);

        RunnableAction removeAction = new RunnableAction();
        // Runs only after the move finishes, so each coin leaves the stage, and goes back to the
        // pool, once it reaches the corner.
        removeAction.setRunnable(new Runnable() {
            @Override
            public void run() {
                coin.remove();
                activeCoins.removeValue(coin, true);
                coinPool.free(coin);
            }
        });

        coin.addAction(new SequenceAction(moveAction, removeAction));
        stage.addActor(coin);
    }

    public void updateCoins(float delta) {
        // Advances every coin's move action; coins finish, leave the stage and return to the pool
        // only from within this call.
        stage.act(delta);
    }

    public void drawCoins() {
        stage.draw();
    }

    @Override
    public void dispose() {
        // Disposing the stage also frees the batch that the no-argument Stage created for itself.
        stage.dispose();
    }

    /**
     * A stage actor that draws a coin sprite; because it is pooled, one instance can fly many
     * times.
     */
    class FlyingCoin extends Actor implements Pool.Poolable {
        public Sprite sprite;
        float posX = 0;
        float posY = 0;

        public FlyingCoin() {
            sprite = new Sprite();

            sprite.setRegion(screen.game.gameData.skin.getRegion("ic_coin"));
            sprite.setSize(25 * GameResources.densityScale, 25 * GameResources.densityScale);
        }

        public void setCoinPosition(float x, float y) {
            this.posX = x;
            this.posY = y;

            // setPosition fires positionChanged(), which moves the sprite too.
            setPosition(x, y);
        }

        @Override
        public void reset() {
            // Nothing to reset
        }

        @Override
        protected void positionChanged() {
            // Actor calls this whenever the position changes, including on each step of
            // MoveToAction, so the sprite follows the actor.
            sprite.setPosition(this.getX(), this.getY());
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            sprite.draw(batch);
        }
    }
}
