/*
 * Shows a score image as a scene2d actor whose position is in board cells, scaled to pixels by a
 * ninth of the screen width when drawn. One constructor loads a fixed image; the other picks
 * score/<score>.png and places it at a cell. disappear lifts the image one cell, doubles it, then
 * removes it and frees its texture.
 */
package com.jalnetor.dragonball.objects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class Score extends Actor {
    float width = Gdx.graphics.getWidth();
    /**
     * One board cell in pixels: nine cells span the screen width.
     */
    float unitSize = width / 9;
    float alpha = 1f;

    TextureRegion region;
    Texture texture;

    public Score(){
        texture=new Texture(Gdx.files.internal("animation/points5p.png"));
        setSize(unitSize, unitSize);
        region=new TextureRegion(texture);

        setOrigin(getWidth()/2, getHeight()/2);
    }

    public Score(float x, float y, int score) {
        texture = new Texture(Gdx.files.internal("score/" + (score) + ".png"));
        setSize(unitSize, unitSize);
        region = new TextureRegion(texture);

        setOrigin(getWidth() / 2, getHeight() / 2);

        setPosition(x, y);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Keeps scaling centred on the current size each frame.
        setOrigin(getWidth() / 2, getHeight() / 2);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.draw(region, unitSize * getX(), unitSize * getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
    }

    public void disappear() {
        // Edge columns are pulled half a cell inward so the image, doubled around its centre,
        // stays on screen.
        if (getX() == 0) {
            setX(0.5f);
        }
        if (getX() == 8) {
            setX(7.5f);
        }
        addAction(Actions.sequence(Actions.moveBy(0, 1f, .2f), Actions.scaleTo(2f, 2f, .3f), new Action() {
            @Override
            public boolean act(float delta) {
                // Removes itself and frees its texture after the rise and growth; once removed it is
                // no longer acted, so the false it returns does not matter.
                Score.this.remove();
                texture.dispose();
                return false;
            }
        }));
    }
}
