/*
 * Draws the heads-up display on a Stage of its own: three stars centred on the screen, three
 * hearts centred on the left quarter, a health bar background behind each row, and at the top
 * right a bonus counter with a spinning coin and a fire counter with its icon. The constructor
 * creates every actor once. update(dt) rewrites the counter texts from game data and animates the
 * coin. layout() places the actors, picks filled or empty star and heart images from the score and
 * lives, and then draws the stage. Nothing is drawn outside layout, so update should run first for
 * the shown counts to be current.
 */
package com.evvovik.stickmanbros.hud;

import static com.evvovik.stickmanbros.resources.GameResources.densityScale;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.evvovik.stickmanbros.menu.GameScreen;

public class StatusHud implements Disposable {
    private Stage stage;
    private GameScreen screen;
    /**
     * Read once at construction; every later position uses these cached values, so a window resize
     * does not move the actors.
     */
    private float screenHeight, screenWidth;
    private Image stars[], hearts[];
    private Label bonusLabel;
    private Label fireLabel;
    private float pulseTime;
    private Image healthBarCenter, healthBarLeft;
    private Image coinIcon, fireIcon;
    /**
     * Sizes are in unscaled units; each use multiplies them by densityScale to get pixels.
     */
    private final float margin = 10f;
    private final float labelSize = 25f;
    private final float iconSize = 30f;
    private final float iconGap = 5;
    float elapsedTime = 0;

    public StatusHud(GameScreen screen, SpriteBatch spriteBatch) {
        this.screen = screen;
        screenWidth = Gdx.app.getGraphics().getWidth();
        screenHeight = Gdx.app.getGraphics().getHeight();
        stage = new Stage();
        stars = new Image[3];
        hearts = new Image[3];

        Label.LabelStyle labelStyle = new Label.LabelStyle(screen.game.gameData.skin.getFont("zo_32"), Color.WHITE);
        bonusLabel = new Label("", labelStyle);
        bonusLabel.setAlignment(Align.right);
        // Right alignment within a fixed width keeps the last digit at the same x as the number
        // gains digits.
        bonusLabel.setWidth(50 * densityScale);
        bonusLabel.setHeight(labelSize * densityScale * 1.1f);

        fireLabel = new Label("", labelStyle);
        fireLabel.setAlignment(Align.right);
        fireLabel.setWidth(50 * densityScale);
        fireLabel.setHeight(labelSize * densityScale * 1.1f);

        stage.addActor(bonusLabel);
        stage.addActor(fireLabel);

        pulseTime = 0;

        healthBarCenter = new Image(screen.game.gameData.skin.getDrawable("bg_healthy"));
        // densityScale is a float, so this is float arithmetic and the 3/4 does not truncate: with
        // densityScale 2 the bar is 240 by 45 pixels.
        healthBarCenter.setSize(120 * densityScale, 30 * densityScale * 3 / 4);
        healthBarLeft =  new Image(screen.game.gameData.skin.getDrawable("bg_healthy"));
        healthBarLeft.setSize(120 * densityScale, 30 * densityScale * 3 / 4);

        coinIcon = new Image(screen.game.gameData.skin.getDrawable("ic_coin"));
        fireIcon = new Image(screen.game.gameData.skin.getDrawable("fireitem"));

        coinIcon.setSize(25 * densityScale, 25 * densityScale);
        fireIcon.setSize(25 * densityScale, 25 * densityScale);

        stage.addActor(coinIcon);
        stage.addActor(fireIcon);
        stage.addActor(healthBarCenter);
        stage.addActor(healthBarLeft);

        // Stars and hearts are added after the health bars, so the stage draws them on top of the
        // bars.
        createStars();
        createHearts();
    }

    private void createHearts() {
        for (int i = 0; i < hearts.length; i++) {
            hearts[i] = new Image(screen.game.gameData.skin.getDrawable("ic_heart"));
            hearts[i].setSize(iconSize * densityScale, iconSize * densityScale);
            stage.addActor(hearts[i]);
        }
    }

    private void createStars() {
        for (int i = 0; i < stars.length; i++) {
            stars[i] = new Image(screen.game.gameData.skin.getDrawable("ic_star"));
            stars[i].setSize(iconSize * densityScale, iconSize * densityScale);
            stage.addActor(stars[i]);
        }
    }

    public void layout() {
        for (int i = 0; i < stars.length; i++) {
            // The offsets for i = 0, 1 and 2 are -50, -15 and 20 units, so three 30-unit icons
            // with 5-unit gaps span -50 to 50 around the half-width. The top of each icon sits one
            // margin below the screen top.
            stars[i].setPosition(screenWidth / 2 + ((i - 1.5f) * iconSize + (i - 1) * iconGap) * densityScale, screenHeight - margin * densityScale - iconSize * densityScale);
            // A score of 2 fills stars 0 and 1 and leaves star 2 transparent; 3 or more fills all
            // of them, and 0 or less fills none.
            if (i < screen.game.gameData.getScore())
                stars[i].setDrawable(screen.game.gameData.skin.getDrawable("ic_star"));
            else stars[i].setDrawable(screen.game.gameData.skin.getDrawable("ic_star_transparent"));
        }

        for (int i = 0; i < hearts.length; i++) {
            // Same spacing as the stars, centred on a quarter of the screen width, with lives
            // deciding which hearts are filled.
            hearts[i].setPosition(screenWidth / 4 + ((i - 1.5f) * iconSize + (i - 1) * iconGap) * densityScale, screenHeight - margin * densityScale - iconSize * densityScale);
            if (i < screen.game.gameData.getLives())
                hearts[i].setDrawable(screen.game.gameData.skin.getDrawable("ic_heart"));
            else hearts[i].setDrawable(screen.game.gameData.skin.getDrawable("ic_unheart"));
        }

        // Each bar is centred under its icon row, and its 22.5-unit height runs from 36.25 to
        // 13.75 units below the top, inside the 40-to-10 band that the icons cover.
        healthBarCenter.setPosition(screenWidth / 2 - healthBarCenter.getWidth() / 2, screenHeight - 29f * 1.25f * densityScale);
        healthBarLeft.setPosition(screenWidth / 4 - healthBarLeft.getWidth() / 2, screenHeight - 29f * 1.25f * densityScale);

        // The label's left edge is 105 units from the right edge of the screen, so its right edge
        // sits 55 units in and leaves room for the coin. Its bottom is 35 units below the top.
        bonusLabel.setPosition(screenWidth - iconSize * densityScale - labelSize * densityScale - bonusLabel.getWidth(), screenHeight - margin * densityScale - labelSize * densityScale);

        // This uses bonusLabel's width, which equals fireLabel's (both 50 * densityScale), so the
        // two counters share a right edge.
        fireLabel.setPosition(screenWidth - iconSize * densityScale - labelSize * densityScale - bonusLabel.getWidth(), screenHeight - margin * 2 * densityScale - labelSize * 2 * densityScale);

        // The right edge is 10 units in from the screen edge, and the bottom lands 70 units below
        // the top (20 plus twice the 25-unit height), level with the fire label.
        fireIcon.setPosition(screenWidth - margin * densityScale - fireIcon.getWidth(), screenHeight - margin * 2 * densityScale - fireIcon.getHeight() *2);
        stage.draw();
    }

    public void update(float dt) {
        pulseTime += dt;
        if (pulseTime > 1) pulseTime -= 1;
        elapsedTime += dt;
        // bonusLabel shows the bonus and fireLabel shows the fire, each zero-padded to at least
        // two digits.
        bonusLabel.setText(padNumber(screen.game.gameData.getBonus(), 2));
        fireLabel.setText(padNumber(screen.game.gameData.getFire(), 2));
        // The horizontal scale follows |sin(2t)|, swinging between 0 and 1 about every 1.57
        // seconds, which makes the coin look as if it spins.
        coinIcon.setScale(Math.abs(MathUtils.sin(elapsedTime * 2)), 1);
        // Scaling shrinks toward the actor's left edge, so x moves by half the scaled width to
        // keep the coin's centre 22.5 units from the right. The coin is placed only here, not in
        // layout.
        coinIcon.setPosition(screenWidth - margin * densityScale - labelSize / 2 * densityScale - coinIcon.getWidth() * Math.abs(MathUtils.sin(elapsedTime * 2)) / 2, screenHeight - margin * densityScale - labelSize * densityScale);

        stage.act(dt);
    }

    /**
     * Left-pads the decimal form with zeros up to length characters: 7 with length 2 gives 07,
     * while 123 stays 123. A minus sign counts toward the length, so -5 stays -5.
     */
    private String padNumber(int number, int length) {
        String str = Integer.toString(number);
        StringBuilder b = new StringBuilder();

        if (str.length() < length) {
            for (int i = 0; i < length - str.length(); i++)
                b.append(0);
        }

        b.append(str);
        return b.toString();
    }

    @Override
    public void dispose() {
        stage.dispose();
    }
}
