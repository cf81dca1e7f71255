/*
 * Shows a short world intro over the game: a dimmed screen, the world and level label, and a black
 * bar at the top and bottom edges. show() sets the shared game speed to zero and activates the
 * stage; act() counts time and, after a one-second delay, advances the slide time for half a
 * second before hide() sets the speed back to one. draw() turns the slide time into bar positions,
 * drawing the shapes before super.draw() so the label appears above them.
 */
package com.evvovik.stickmanbros.ui.popup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.evvovik.stickmanbros.StickmanGame;
import com.evvovik.stickmanbros.resources.GameResources;

public class WorldIntroStage extends Stage {
    /**
     * Seconds the bars stay still before sliding; with duration 0.5 the intro ends 1.5 seconds
     * after show().
     */
    private final float delay = 1.0f;
    private final float duration = 0.5f;
    /**
     * Each bar is one eighth of the screen height tall.
     */
    private final float stripeCount = 8.0f;

    private StickmanGame game;
    private float width, height;
    private boolean active;
    private ShapeRenderer topBarRenderer;
    private ShapeRenderer bottomBarRenderer;
    private ShapeRenderer overlayRenderer;

    private Button.ButtonStyle buttonStyle;

    //label
    private Label.LabelStyle labelStyle;
    private Label worldLabel;

    private float timer = 0.0f;
    private float slideTime = 0.0f;

    public WorldIntroStage(final StickmanGame game) {
        this.game = game;
        width = Gdx.app.getGraphics().getWidth();
        height = Gdx.app.getGraphics().getHeight();
        active = false;
        topBarRenderer = new ShapeRenderer(20);
        bottomBarRenderer = new ShapeRenderer(20);
        overlayRenderer = new ShapeRenderer(20);

        buttonStyle = new Button.ButtonStyle();
        buttonStyle.up = this.game.gameData.skin.getDrawable("button_menu_normal");
        buttonStyle.down = this.game.gameData.skin.getDrawable("button_menu_active");

        labelStyle = new Label.LabelStyle(this.game.gameData.skin.getFont("zo_64"), Color.WHITE);

        // Indices are zero-based and shown plus one: world 0, level 2 reads "WORLD 1-3". The text
        // is fixed at construction.
        worldLabel = new Label("WORLD " + (this.game.gameData.world + 1) + "-" + (this.game.gameData.level + 1), labelStyle);
        worldLabel.setAlignment(Align.center);

        addActor(worldLabel);

    }

    public void layoutLabel() {
        // The label spans the whole screen, so centre alignment puts the text in the middle of the
        // screen.
        worldLabel.setBounds(0, 0, width, height);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if (active) {
            timer += delta;

            if (timer >= delay) {
                // slideTime only grows once the delay has passed, so the bars start moving after
                // one second.
                slideTime += delta;

                if (timer >= delay + duration) {
                    hide();
                }
            }
        }
    }

    @Override
    public void draw() {
        layoutLabel();
        if (active) {
            Gdx.gl.glEnable(GL20.GL_BLEND);

            final Color black = new Color(Color.BLACK);

            black.a = 0.4f;

            overlayRenderer.begin(ShapeRenderer.ShapeType.Filled);
            overlayRenderer.setColor(black);
            overlayRenderer.rect(0.0f, 0.0f, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
            overlayRenderer.end();

            final Color barColor = new Color(Color.BLACK);

            // the two bars slide out of the screen, top upwards and bottom downwards
            topBarRenderer.begin(ShapeRenderer.ShapeType.Filled);
            topBarRenderer.setColor(barColor);
            // At slideTime 0 the top bar fills the top eighth (y = height − height/8); at
            // slideTime = duration its y is height and it is off screen. The bottom bar likewise
            // moves from y 0 to −height/8.
            topBarRenderer.rect(0, height - height * (1.0f - slideTime / duration) / stripeCount, width, height / stripeCount );
            topBarRenderer.end();

            bottomBarRenderer.begin(ShapeRenderer.ShapeType.Filled);
            bottomBarRenderer.setColor(barColor);
            bottomBarRenderer.rect(0, -height * (slideTime / duration) / stripeCount, width, height / stripeCount);
            bottomBarRenderer.end();
        }
        super.draw();
    }

    public void hide() {
        active = false;
        GameResources.gameSpeed = 1.0f;
    }

    public void show() {
        GameResources.gameSpeed = 0.0f;
        active = true;
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public void dispose() {
        super.dispose();
        topBarRenderer.dispose();
        bottomBarRenderer.dispose();
        overlayRenderer.dispose();
    }

    @Override
    public boolean keyUp(int keyCode) {
        // P or BACK skips the rest of the intro and restores the game speed at once.
        if (keyCode == Input.Keys.P || keyCode == Input.Keys.BACK) {
            hide();
        }
        return super.keyUp(keyCode);
    }
}
