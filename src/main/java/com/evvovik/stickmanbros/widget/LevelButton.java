/*
 * Builds one cell of the level grid. The cell's table has the 1-based level number in an expanding
 * top row and, below it, a lock or a row of three stars. The row is chosen from the level's state,
 * which GamePrefs gives when the cell is built.
 */
package com.evvovik.stickmanbros.widget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.evvovik.stickmanbros.StickmanGame;
import com.evvovik.stickmanbros.level.GamePrefs;

/**
 * A level cell: the level's number over its stored state from GamePrefs, a lock while it is
 * locked (-1), else three stars of which the stored count are filled.
 */
public class LevelButton extends Button {

    public LevelButton(StickmanGame game, int world, int level, float width, float height) {
        // The up state draws the skin's drawable as it is; the pressed state is a copy of it
        // tinted light grey.
        super(game.gameData.skin.getDrawable("button_level"),
                game.gameData.skin.newDrawable("button_level", Color.LIGHT_GRAY));
        Skin skin = game.gameData.skin;
        setSize(width, height);

        Label number = new Label(String.valueOf(level + 1), new Label.LabelStyle(skin.getFont("zo_64"), Color.WHITE));
        add(number).expand().row();

        // Icons are a quarter of the cell's width, so the three stars together span three quarters
        // of it.
        float iconSize = width / 4;
        int state = GamePrefs.getLevel(world, level);
        if (state < 0) {
            add(new Image(skin.getDrawable("ic_lock"))).size(iconSize).padBottom(iconSize / 2);
        } else {
            Table stars = new Table();
            // A state of 2 fills stars 0 and 1 and leaves star 2 transparent, a state of 0 leaves
            // all three empty, and any state above 3 fills all three.
            for (int i = 0; i < 3; i++) {
                stars.add(new Image(skin.getDrawable(i < state ? "ic_star" : "ic_star_transparent"))).size(iconSize);
            }
            add(stars).padBottom(iconSize / 2);
        }
    }
}
