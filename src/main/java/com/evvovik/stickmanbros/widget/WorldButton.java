/*
 * Builds a world cell. Its lock icon shows the GamePrefs state read when the cell is built, while
 * getUnlockState reads the stored state again on every call.
 */
package com.evvovik.stickmanbros.widget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.evvovik.stickmanbros.StickmanGame;
import com.evvovik.stickmanbros.level.GamePrefs;

/**
 * A world cell: its title at the top and a lock in the middle while the world is locked. The
 * caller sets its style.
 */
public class WorldButton extends Button {
    /**
     * Must be set before the constructor calls getUnlockState, which passes it to GamePrefs.
     */
    private int world;

    public WorldButton(StickmanGame game, String title, int world, float width, float height, float pad, float iconSize) {
        this.world = world;
        setSize(width, height);
        pad(pad);

        Label label = new Label(title, new Label.LabelStyle(game.gameData.skin.getFont("zo_32"), Color.WHITE));
        add(label).expandX().top().row();
        if (getUnlockState() < 0) {
            add(new Image(game.gameData.skin.getDrawable("ic_lock"))).size(iconSize).expand();
        } else {
            // The empty expanding cell takes the space the lock would take, so the title stays at
            // the top in both cases.
            add().expand();
        }
    }

    /**
     * The stored state of the world's first level: -1 while the world is locked.
     */
    public int getUnlockState() {
        return GamePrefs.getLevel(world, 0);
    }
}
