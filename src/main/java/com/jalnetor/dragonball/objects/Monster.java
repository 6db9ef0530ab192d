/*
 * Animates one ball on a 9-by-9 board as a scene2d actor, driven by the value in state. A new ball
 * starts SMALL, grows through grow, and turns BIG once that action ends, marking its cell and
 * asking the WorldController whether a score is made there. A moving ball follows the path in way
 * one cell per frame; on arrival it either scores, spawns up to three new balls or ends the game.
 * EFFECT plays a seven-frame burst cut from the pack texture, then takes the ball off the stage,
 * out of the monsters array and out of the map.
 */
package com.jalnetor.dragonball.objects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.jalnetor.dragonball.utils.MyStack;
import com.jalnetor.dragonball.utils.Node;

public class Monster extends Actor {
    /**
     * Path of board cells still to visit while in MOVE; act pops one node each frame, so the ball
     * advances one cell per frame.
     */
    public MyStack way;
    boolean soundOn;
    public int type;
    TextureRegion big, small,effect;
    TextureRegion currentTexture;
    public STATE state;
    boolean isAnimationFinish, isFinishGrow;
    /**
     * The grid given to the constructor; moveTo and the end of EFFECT write 2 for a cell taken and
     * 0 for a cell freed.
     */
    int[][] indexMap;
    /**
     * Last cell popped from way, read on arrival to check for a score there.
     */
    Node temp;
    WorldController worldController;

    //effect
    TextureRegion []explorFrames;
    Animation<TextureRegion> explorAnimation;
    float stateTime;
    Texture explorePack;

    public Monster(TextureRegion big, TextureRegion small, TextureRegion effect, float x, float y, float width, float height, int[][] indexMap, int type, WorldController worldController, boolean soundOn, Texture pack) {
        this.big = big;
        this.small = small;
        this.effect=effect;
        this.type = type;
        this.explorePack=pack;
        setPosition(x, y);
        setSize(width, height);
        setOrigin((int) getWidth() / 2, (int) getHeight() / 2);
        setScale(.3f);
        state = STATE.SMALL;
        isAnimationFinish = false;
        isFinishGrow = false;
        this.indexMap = indexMap;
        this.worldController = worldController;
        initAnimation();
        // x and y arrive as cell indices and are turned into pixels here: with 80-pixel cells,
        // cell (3,4) sits at (240,320), and getX()/getWidth() gives back 3.
        setBounds(getX()*getWidth(), getY()*getHeight(), getWidth(), getHeight());
        this.soundOn=soundOn;
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if (state==STATE.MOVE){
            if (way.isEmpty()){
                if (!worldController.canGetScore(temp.x, temp.y)) {
                    // Free cells left on the 81-cell board; spawning is capped at three, so 5 free
                    // cells give 3 new balls and 2 give 2.
                    int restMonster = 81 - worldController.getNumBalls();
                    if (restMonster == 0) {
                        worldController.setGameOver();

                    } else {
                        if (restMonster >= 3) {
                            restMonster = 3;
                        }
                        worldController.genMonster(restMonster);
                        state=STATE.BIG;
                        setScale(1f);
                    }
                }
                // Input is enabled again whether the move scored or not.
                worldController.canClick=true;
                setScale(1f);
            }else{
                // One hop per frame: the position is set in cells, then converted to pixels the
                // same way the constructor does it.
                temp=way.pop();
                setPosition(temp.x, temp.y);
                setBounds(getX()*getWidth(), getY()*getHeight(), getWidth(), getHeight());
            }
        }

        if (state==STATE.EFFECT){
            addAction(Actions.scaleTo(1.5f, 1.5f, 0.1f));
            // stateTime picks the frame shown and also decides when draw treats the burst as
            // finished.
            stateTime += Gdx.graphics.getDeltaTime();
            currentTexture=explorAnimation.getKeyFrame(stateTime);
        }
        if (state == STATE.SMALL && isFinishGrow) {
            state = STATE.BIG;
            // Runs once, on the first frame after grow's action has set isFinishGrow, since the
            // state is no longer SMALL afterwards.
            worldController.indexMap[(int) (getX()/getWidth())][(int)(getY()/getHeight())] = 2;
            worldController.canGetScore((int)(getX()/getWidth()),(int)(getY()/getHeight()));
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        // SELECTED and NULL keep whatever texture was set before and only change or keep the
        // scale.
        switch (state) {
            case SELECTED:
                setScale(1.2f);
                break;
            case SMALL:
                currentTexture = small;
                break;
            case BIG:
                currentTexture = big;
                setScale(.85f);
                break;
            case EFFECT:
                currentTexture=explorAnimation.getKeyFrame(stateTime);
                // Once the last frame has played, the ball is taken off the stage and its cell is
                // emptied in both the monsters array and the map.
                if (explorAnimation.isAnimationFinished(stateTime)){
                    remove();
                    worldController.monsters[(int)(getX()/getWidth())][(int)(getY()/getHeight())]=null;
                    indexMap[(int)(getX()/getWidth())][(int)(getY()/getHeight())]=0;
                }
                break;
            case NULL:
                break;


        }
        if (currentTexture==null){
            System.out.println("Ham draw trong monster: texture = null");
            System.out.println("loai monster: "+type);
        }

        batch.draw(currentTexture, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
    }


    /**
     * Jumps straight to cell (x,y), freeing the old cell in the map and taking the new one; no
     * path is followed.
     */
    public void moveTo(int x, int y) {
        // the actor position is in pixels; the map is indexed by cell
        indexMap[(int) (getX() / getWidth())][(int) (getY() / getHeight())] = 0;
        setPosition(x, y);
        setBounds(getX() * getWidth(), getY() * getHeight(), getWidth(), getHeight());
        indexMap[x][y] = 2;
    }

    public void grow() {
        float scale = 0.9f;
        float time = 0.3f;
        // Scales to 0.9 over 0.3 s, then the custom action flags the end so act can switch the
        // ball to BIG.
        addAction(Actions.sequence(Actions.scaleTo(scale, scale, time), new Action() {
            @Override
            public boolean act(float delta) {
                isFinishGrow = true;
                return false;
            }
        }));
    }

    public void setEffect(){
        state=STATE.EFFECT;
    }

    public boolean isSelected() {
        return (state == STATE.SELECTED);
    }

    public void setSelected() {
        state = STATE.SELECTED;
        if (soundOn) {
            sound();
        }
        setScale(1.2f);
    }

    public void sound(){

    }

    public void turnOffSound(){
        soundOn=false;
    }

    public void turnOnSound(){
        soundOn=true;
    }

    public void deSelect() {
        // NULL keeps the current texture; act and draw do nothing else in this state.
        state = STATE.NULL;
        setScale(.85f);
    }

    public void setBig() {
        state = STATE.BIG;

    }

    public void move() {
        state = STATE.MOVE;
    }

    public void initAnimation() {
        float randomTime = MathUtils.random(0.07f, 0.13f);
        explorFrames=new TextureRegion[7];
        // Cuts the pack into a 5-by-2 grid and takes the first seven regions row by row: all five
        // of the top row and two of the second.
        TextureRegion [][]temp1=TextureRegion.split(explorePack, explorePack.getWidth()/5, explorePack.getHeight()/2);
        int index=0;
        for (int i=0;i<2;i++){
            for (int j=0;j<5;j++){
                explorFrames[index]=temp1[i][j];
                index++;
                if (index==7)
                    break;
            }
        }
        // Frame time is random between 0.07 and 0.13 s, so the seven-frame burst lasts about 0.5
        // to 0.9 s and balls finish at different times.
        explorAnimation=new Animation(randomTime, explorFrames);
        stateTime=0;
    }

    public int getType() {
        return type;
    }

    enum STATE {
        SELECTED, MOVE, SMALL, BIG, EFFECT,NULL
    }
}
