/*
 * Runs a 9 by 9 line-up board game: it keeps a grid of monster actors with a parallel grid of cell
 * codes, handles cell clicks, moves pieces along paths found by Brain, spawns new pieces at random
 * free cells and scores lines of five or more of one type. The code grid (0 empty, 1 small, 2 big)
 * is what path search, spawning and snapshots read, so every method here that places or removes a
 * piece on the board also writes indexMap. A turn goes from click to path search, saveState,
 * moveMonster and, when a small piece was taken, addBigMonster, whose canGetScore call awards
 * points. saveState and undo share one GameState snapshot, and replay, setNewGame and the state
 * setters drive the GAME_STATE field.
 */
package com.jalnetor.dragonball.objects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.jalnetor.dragonball.screens.PlayScreen;
import com.jalnetor.dragonball.utils.Brain;
import com.jalnetor.dragonball.utils.Node;

import java.util.HashMap;

public class WorldController {
    public static final int numRows = 9;
    public static final int numCols = 9;
    /**
     * Read once when the controller is built, so it must be constructed after the libGDX
     * application has started, and later size changes do not update these values.
     */
    float gameWidth = Gdx.graphics.getWidth();
    float gameHeight = Gdx.graphics.getHeight();
    /**
     * Cells are square with a side of screen width over numRows; a 720-pixel-wide screen gives
     * 80-pixel cells, used for both width and height of every Monster.
     */
    float unitSize = gameWidth / numRows;
    GAME_STATE gameState = GAME_STATE.PLAYING;
    /**
     * Set after a successful move or a replay and cleared by undo(), so it marks that a snapshot
     * is waiting to be restored.
     */
    public boolean undo = false;

    enum GAME_STATE{
        BEGINING,
        PLAYING,
        GAMEOVER,
        REPLAYING
    };

    /**
     * Cell codes: 0 empty, 1 small monster, 2 big monster; only cells coded 2 can be selected and
     * moved, and randomPos treats any nonzero cell as taken.
     */
    int [][] indexMap = new int[numRows][numCols];
    /**
     * Indexed [x][y] like indexMap; moveMonster recovers these indices from an actor's pixel
     * position divided by its size.
     */
    public Monster [][] monsters = new Monster[numRows][numCols];
    Group playGroup;
    public boolean soundOn;
    public AssetManager manager;
    TextureAtlas monsterPack;
    Texture pack;
    Sound wrong_move;
    Sound buttonSound;
    Sound movingSound;
    Sound selectSound;
    Sound effect;
    /**
     * Map type numbers 1 to 7 to atlas region names for the big, small and effect images;
     * createHashMap fills them, and that must happen before any Monster is built.
     */
    HashMap index_type_big;
    HashMap index_type_small;
    HashMap index_type_effect;
    PlayScreen screen;
    /**
     * Scratch vector that randomPos writes the chosen free cell into; the add methods read it
     * straight after, casting the floats back to ints.
     */
    Vector2 pos1;
    /**
     * True while the next click should pick a piece; false means selectX/selectY hold the selected
     * big monster and the next click picks a target.
     */
    public boolean canSelect;
    Brain findWay;
    /**
     * Cleared when a move starts so later clicks are ignored; setPlaying sets it back.
     */
    public boolean canClick;
    int score;
    Score actorScore;
    /**
     * Points above five for the latest scoring line, overwritten on every score.
     */
    int bonus;
    public int selectX;
    public int selectY;
    /**
     * Holds the last value drawn by randomType.
     */
    int type;
    public GameState state;
    boolean finishMove;
    Node temp;
    public WorldController(Group playGroup,PlayScreen screen) {
        this.playGroup = playGroup;
        soundOn = true;
        for(int i = 0;i<numRows;i++)
            for(int j = 0;j<numCols;j++)
                indexMap[i][j] = 0;

        // finishLoading blocks until every queued asset is loaded, so the get calls below can
        // fetch them at once.
        manager = new AssetManager();
        manager.load("playscreen/monsters.pack", TextureAtlas.class);
        manager.load("sounds/movingsound.mp3", Sound.class);
        manager.load("sounds/effect.mp3", Sound.class);
        manager.load("sounds/select.wav", Sound.class);
        manager.load("sounds/wrong_move.mp3", Sound.class);
        manager.load("sounds/buttonsound.mp3", Sound.class);
        manager.load("animation/explosion.png", Texture.class);
        manager.finishLoading();
        monsterPack = manager.get("playscreen/monsters.pack", TextureAtlas.class);
        // Linear filtering smooths the atlas regions when they are drawn scaled to unitSize.
        for(Texture texture : monsterPack.getTextures())
            texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        pack = manager.get("animation/explosion.png",Texture.class);

        wrong_move = manager.get("sounds/wrong_move.mp3", Sound.class);
        buttonSound = manager.get("sounds/buttonsound.mp3", Sound.class);
        movingSound = manager.get("sounds/movingsound.mp3", Sound.class);
        selectSound = manager.get("sounds/select.wav",Sound.class);
        effect = manager.get("sounds/effect.mp3",Sound.class);
        index_type_big = new HashMap();
        index_type_small = new HashMap();
        index_type_effect = new HashMap();

        this.screen = screen;
        // Fills the type-to-region maps before ready() or any add method can create monsters.
        createHashMap();
        pos1 = new Vector2();
        canSelect = true;
        findWay = new Brain();
        canClick = true;
        score = 0;
        state = new GameState();
    }
    /**
     * Seeds a new board: genMonster(6) places six small monsters, monsterGrow calls grow on those
     * still SMALL, and genMonster(3) adds three more. The score is zeroed last because each
     * addMonster runs canGetScore, which may already have added points.
     */
    public void ready(){
        genMonster(6);
        monsterGrow();
        genMonster(3);
        score = 0;
    }
    /**
     * Handles a click on cell (x,y) in two phases. With canSelect true, only a big monster can be
     * selected. Otherwise an empty cell or a small monster as target triggers a path search from
     * the selection; on success the board is snapshotted, the monster gets the path and MOVE state
     * and both grids are updated at once, while a failed search deselects and plays the wrong-move
     * sound.
     */
    public void click(int x,int y) {
        if (canClick) {
            // Out-of-range cells are dropped here, which also guards every array access below.
            if (x < 0 || x >= numRows || y < 0 || y >= numCols)
                return;


            if (canSelect) {
                if (indexMap[x][y] == 2) {
                    canSelect = false;
                    selectX = x;
                    selectY = y;
                    monsters[selectX][selectY].setSelected();
                    if(soundOn){
                        selectSound.play();
                    }
                }
            } else {
                if(canClick){
                    switch (indexMap[x][y]) {
                        case 0:
                            // The search is loaded with the current code grid on each attempt, so
                            // it sees the board as it is now.
                            findWay.setupMap(indexMap);
                            if (findWay.search(new Node(selectX, selectY), new Node(x, y))) {
                                // The snapshot is taken before any grid change, so undo restores
                                // the board from before this move.
                                saveState();
                                canClick = false;
                                // The path is handed to the actor and moveMonster updates both
                                // grids right away, so the grids show the piece at its target
                                // while it is still in MOVE state.
                                monsters[selectX][selectY].way = findWay.way;
                                monsters[selectX][selectY].state = Monster.STATE.MOVE;
                                finishMove = false;
                                moveMonster(monsters[selectX][selectY], x, y);

                                canSelect = true;
                                undo = true;
                                if(soundOn){
                                    movingSound.play();
                                }
                                screen.setUndoOn();
                            } else {
                                monsters[selectX][selectY].deSelect();
                                if(soundOn)
                                    wrong_move.play();
                            }

                            break;


                        case 1:
                            findWay.setupMap(indexMap);
                            if (findWay.search(new Node(selectX, selectY), new Node(x, y))) {
                                saveState();
                                // The small monster on the target is removed first so moveMonster
                                // can place the mover there; addBigMonster then spawns a big
                                // monster at a random free cell.
                                removeMonster(x, y);
                                canClick = false;
                                monsters[selectX][selectY].way = findWay.way;
                                monsters[selectX][selectY].state = Monster.STATE.MOVE;
                                moveMonster(monsters[selectX][selectY], x, y);
                                addBigMonster();


                                canSelect = true;
                                undo = true;
                                screen.setUndoOn();
                                if(soundOn){
                                    movingSound.play();
                                }
                            } else{
                                monsters[selectX][selectY].deSelect();
                                if(soundOn)
                                    wrong_move.play();
                            }
                            break;
                        // Clicking another big monster only moves the selection; clicking the
                        // selected one deselects and reselects it.
                        case 2:
                            monsters[selectX][selectY].deSelect();
                            selectX = x;
                            selectY = y;
                            monsters[selectX][selectY].setSelected();
                            if(soundOn){
                                selectSound.play();
                            }

                            break;
                    }
                }
            }
        }
    }
    /**
     * Moves ball to cell (x,y) in both grids. Its old cell comes from its pixel position over its
     * size, e.g. getX() 240 with width 80 gives 3, so the actor must still sit on its old cell
     * when this runs.
     */
    public void moveMonster(Monster ball,int x,int y){
        int lastX = (int)(ball.getX()/ball.getWidth());
        int lastY = (int)(ball.getY()/ball.getHeight());
        monsters[lastX][lastY] = null;
        indexMap[lastX][lastY] = 0;
        indexMap[x][y] = 2;
        monsters[x][y] = ball;
    }
    /**
     * Grows every existing small monster first and then adds number new small ones; each new one
     * needs a free cell, see randomPos.
     */
    public void genMonster(int number){
        monsterGrow();

        for(int i = 0;i<number;i++)
            addMonster();

    }
    /**
     * Same as genMonster, but the new pieces are placed already big.
     */
    public void genBigMonster(int number){
        monsterGrow();

        for(int i = 0;i<number;i++)
            addBigMonster();

    }
    /**
     * Only monsters in SMALL state are grown; all others are left as they are.
     */
    public void monsterGrow(){
        for(int i = 0;i< numRows;i++)
            for(int j = 0;j<numCols;j++)
                if(monsters[i][j]!=null && monsters[i][j].state == Monster.STATE.SMALL)
                   monsters[i][j].grow();
    }

    /**
     * Places a small monster of random type at a random free cell, adds it to the stage group and
     * checks whether it completes a scoring line.
     */
    public void addMonster(){
        int type = randomType();
        randomPos();
        indexMap[(int)pos1.x][(int)pos1.y] = 1;
        monsters[(int)pos1.x][(int)pos1.y] = new Monster(monsterPack.findRegion((String)index_type_big.get(type)),
                                                         monsterPack.findRegion((String)index_type_small.get(type)),
                                                         monsterPack.findRegion((String)index_type_effect.get(type)),
                                                         pos1.x,pos1.y,unitSize,unitSize,indexMap,type,this, soundOn,pack);
        playGroup.addActor(monsters[(int)pos1.x][(int)pos1.y]);
        canGetScore((int)pos1.x,(int)pos1.y);
    }
    /**
     * Rebuilds a small monster of a given type at a given cell with no score check; undo uses it
     * to restore a snapshot.
     */
    public void addMonster(int i,int j,int type){
        indexMap[i][j] = 1;
        monsters[i][j] = new Monster(monsterPack.findRegion((String)index_type_big.get(type)),
                                                         monsterPack.findRegion((String)index_type_small.get(type)),
                                                        monsterPack.findRegion((String)index_type_effect.get(type)),
                                                        i,j,unitSize,unitSize,indexMap,type,this, soundOn,pack);
        playGroup.addActor(monsters[i][j]);
    }
    /**
     * Does not write indexMap, so the caller must already have set the cell to 2, as undo does
     * before calling it.
     */
    public void addBigMonster(int i,int j,int type){
        monsters[i][j] = new Monster(monsterPack.findRegion((String)index_type_big.get(type)),
                                    monsterPack.findRegion((String)index_type_small.get(type)),
                                    monsterPack.findRegion((String)index_type_effect.get(type)),
                                    i,j,unitSize,unitSize,indexMap,type,this, soundOn,pack);
        monsters[i][j].setBig();
        playGroup.addActor(monsters[i][j]);
    }
    /**
     * Spawns a big monster of random type at a random free cell, setting code 2 and BIG state,
     * then checks it for a scoring line.
     */
    public void addBigMonster(){
        int type = randomType();
        randomPos();
        indexMap[(int)pos1.x][(int)pos1.y] = 1;
        monsters[(int)pos1.x][(int)pos1.y] = new Monster(monsterPack.findRegion((String)index_type_big.get(type)),
                monsterPack.findRegion((String)index_type_small.get(type)),
                monsterPack.findRegion((String)index_type_effect.get(type)),
                pos1.x,pos1.y,unitSize,unitSize,indexMap,type,this, soundOn,pack);
        monsters[(int)pos1.x][(int)pos1.y].state = Monster.STATE.BIG;
        indexMap[(int)pos1.x][(int)pos1.y] = 2;
        playGroup.addActor(monsters[(int)pos1.x][(int)pos1.y]);
        canGetScore((int)pos1.x,(int)pos1.y);
    }
    /**
     * MathUtils.random(int,int) includes both ends, so the result is 1 to 7, matching the keys of
     * the three type maps.
     */
    public int randomType(){
        type = MathUtils.random(1,7);
        return type;
    }
    /**
     * Draws cells uniformly until it hits an empty one; it never returns when the board has no
     * empty cell, so callers need at least one free cell.
     */
    public void randomPos(){
        do{
            pos1.x = MathUtils.random(0,numRows-1);
            pos1.y = MathUtils.random(0,numCols-1);
        }while(duplicatePosition((int)pos1.x,(int)pos1.y));
    }
    public boolean duplicatePosition(int x,int y){
        return indexMap[x][y] != 0 ? true : false;
    }

    public void removeMonster(int i ,int j){
        monsters[i][j].remove();
        monsters[i][j] = null;
        indexMap[i][j] = 0;
    }
    public int getNumBalls(){
        int numBalls = 0;
        for(int i = 0 ; i< numRows ; i++)
            for(int j = 0 ; j< numCols ; j++)
                if(monsters[i][j]!=null)
                    numBalls++;
        return numBalls;
    }
    /**
     * Checks the four lines through (x,y), horizontal, vertical and both diagonals, counting the
     * piece there plus unbroken same-type neighbours on each side, whatever their size. The first
     * line with five or more scores and ends the check, so a piece completing two lines scores
     * only one. Points are count plus bonus, with bonus count minus five: five gives 5, six gives
     * 7, seven gives 9. Scored pieces go to EFFECT state and a Score actor shows the points.
     */
    public boolean canGetScore(int x,int y){
        int type = monsters[x][y].type;
        int numBallSameType = 1;
        int i,begin,end;
        //kiem tra tu x ve ben phai
        if(x!=numRows-1){
            i = x+1;
            while(monsters[i][y] !=null && monsters[i][y].type == type)
            {
                numBallSameType++;
                i++;
                if(i>numRows-1)
                    break;
            }
            end = i-1;
        }else
            end = numRows-1;
        //kiem tra tu x tro ve ben trai
        if(x!=0){
            i = x-1;
            while(monsters[i][y] !=null && monsters[i][y].type == type)
            {
                numBallSameType++;
                i--;
                if(i<0)
                    break;
            }
            begin = i+1;
        }else
            begin = 0;
        // Example: x=4 with matches at 2, 3, 5 and 6 gives count 5, begin 2, end 6, bonus 0 and 5
        // points.
        if(numBallSameType>=5)
        {
            if(numBallSameType > 5)
                bonus = numBallSameType-5;
            else
                bonus = 0;
            score+=(bonus+numBallSameType);
            for(i = begin ; i<= end ; i++)
                monsters[i][y].state = Monster.STATE.EFFECT;
            actorScore = new Score(x,y,(bonus+numBallSameType));
            playGroup.addActor(actorScore);
            actorScore.disappear();

            if(soundOn){
                effect.play();
            }
            return true;
        }

        //kiem tra tu y tro len tren
        numBallSameType = 1;
        if(y!=numCols-1){
            i = y+1;
            while(monsters[x][i] !=null && monsters[x][i].type == type)
            {
                numBallSameType++;
                i++;
                if(i>numCols-1)
                    break;
            }
            end = i-1;
        }else
            end = numCols-1;
        //kiem tra tu y tro xuong duoi
        if(y!=0){
            i = y-1;
            while(monsters[x][i] !=null && monsters[x][i].type == type)
            {
                numBallSameType++;
                i--;
                if(i<0)
                    break;
            }
            begin = i+1;
        }else
            begin = 0;
        if(numBallSameType>=5)
        {
            if(numBallSameType > 5)
                bonus = numBallSameType-5;
            else
                bonus = 0;
            score+=(bonus+numBallSameType);
            for(i = begin ; i<= end ; i++)
                monsters[x][i].state = Monster.STATE.EFFECT;
            actorScore = new Score(x,y,(bonus+numBallSameType));
            playGroup.addActor(actorScore);
            actorScore.disappear();
            if(soundOn){
                effect.play();
            }
            return true;
        }
        //kiem tra tu (x,y) tro ve ben phai theo huong xuong duoi
        numBallSameType = 1;
        // Diagonal bounds are offsets from (x,y): end is the last positive offset that matched and
        // begin the most negative, so two matches each way give end 2, begin -2, and the marking
        // loop walks (x-2,y-2) to (x+2,y+2).
        i =1;

        while(x+i<numRows && y+i < numCols && monsters[x+i][y+i] !=null && monsters[x+i][y+i].type == type)
        {
            numBallSameType++;
            i++;
        }
        end = i-1;
        //kiem tra tu (x,y) tro ve ben trai theo huong duoi len tren
        i=-1;
        while(x+i>=0 && y+i >=0 && monsters[x+i][y+i] !=null && monsters[x+i][y+i].type == type)
        {
            numBallSameType++;
            i--;
        }
        begin = i+1;
        if(numBallSameType>=5)
        {
            if(numBallSameType > 5)
                bonus = numBallSameType-5;
            else
                bonus = 0;
            score+=(bonus+numBallSameType);
            for(i = begin ; i<= end ; i++)
                monsters[x+i][y+i].state = Monster.STATE.EFFECT;
            actorScore = new Score(x,y,(bonus+numBallSameType));
            playGroup.addActor(actorScore);
            actorScore.disappear();
            if(soundOn){
                effect.play();
            }


            return true;
        }
        //kiem tra tu (x,y) tro ve ben phai theo huong tren xuong duoi
        numBallSameType = 1;
        i =1;


        while(x+i<numRows && y-i >-1 && monsters[x+i][y-i] !=null && monsters[x+i][y-i].type == type)
        {
            numBallSameType++;
            i++;
        }

        end = i-1;
        //kiem tra tu (x,y) tro ve ben trai theo huong duoi len tren
        i=-1;
         while(x+i > -1 && y-i <numCols && monsters[x+i][y-i] !=null && monsters[x+i][y-i].type == type)
        {
            numBallSameType++;
            i--;
        }
        begin = i+1;
        if(numBallSameType>=5)
        {
            if(numBallSameType > 5)
                bonus = numBallSameType-5;
            else
                bonus = 0;
            score+=(bonus+numBallSameType);
            for(i = begin ; i<= end ; i++)
                monsters[x+i][y-i].state = Monster.STATE.EFFECT;
            actorScore = new Score(x,y,(bonus+numBallSameType));
            playGroup.addActor(actorScore);
            actorScore.disappear();
            if(soundOn){
                effect.play();
            }


            return true;
        }
        return false;
    }

    /**
     * Restarts by turning every piece into its effect; the snapshot taken first lets undo bring
     * the old board back, and undo is enabled if it was off. setNewGame only refills the board
     * once getNumBalls() is zero.
     */
    public void replay(){
        saveState();
        if(!undo){
            undo = true;
            screen.setUndoOn();
        }
        setReplaying();
        score = 0;
        for(int i = 0;i<numRows;i++)
            for(int j = 0;j<numCols;j++)
                if(monsters[i][j]!=null)
                {
                    monsters[i][j].setEffect();
                }
        if(soundOn){
            effect.play();
        }
    }

    private void setReplaying() {
        gameState = GAME_STATE.REPLAYING ;
    }

    public int getScore(){
        return score;
    }
    public void createHashMap(){
        index_type_big.put(1,"monster-1");
        index_type_big.put(2,"monster-2");
        index_type_big.put(3,"monster-3");
        index_type_big.put(4,"monster-4");
        index_type_big.put(5,"monster-5");
        index_type_big.put(6,"monster-6");
        index_type_big.put(7,"monster-7");

        index_type_small.put(1,"dot-1");
        index_type_small.put(2,"dot-2");
        index_type_small.put(3,"dot-3");
        index_type_small.put(4,"dot-4");
        index_type_small.put(5,"dot-5");
        index_type_small.put(6,"dot-6");
        index_type_small.put(7,"dot-7");

        index_type_effect.put(1,"effect-1");
        index_type_effect.put(2,"effect-2");
        index_type_effect.put(3,"effect-3");
        index_type_effect.put(4,"effect-4");
        index_type_effect.put(5,"effect-5");
        index_type_effect.put(6,"effect-6");
        index_type_effect.put(7,"effect-7");

    }
    /**
     * Encodes the state as 1 BEGINING, 2 PLAYING, 3 GAMEOVER, 4 REPLAYING; -1 only if gameState
     * were null.
     */
    public int getGameState(){
        return gameState == GAME_STATE.BEGINING ? 1
                : gameState == GAME_STATE.PLAYING ? 2
                : gameState == GAME_STATE.GAMEOVER ? 3
                : gameState == GAME_STATE.REPLAYING ? 4 : -1;
    }

    /**
     * Does nothing while any monster remains, so it can be called repeatedly until the board
     * empties; then it re-enables play, seeds five pieces, grows them and adds three small ones.
     * The score is not reset here; replay already set it to 0.
     */
    public void setNewGame() {
        if(getNumBalls()==0) {
            setPlaying();
            genMonster(5);
            monsterGrow();
            genMonster(3);
            setPlaying();
        }
    }
    public boolean isPlaying(){
        return gameState == GAME_STATE.PLAYING;
    }

    public boolean isGameOver() {
        return gameState == GAME_STATE.GAMEOVER;
    }

    public void setGameOver() {
        gameState = GAME_STATE.GAMEOVER;

    }

    /**
     * Also re-enables clicks, which a move clears.
     */
    public void setPlaying() {
        gameState = GAME_STATE.PLAYING;
        canClick = true;
    }
    /**
     * Keeps a single level of undo, since each call overwrites the last snapshot. Only occupied
     * cells are copied, with their code and type; empty ones keep what state.clear() left there.
     */
    public void saveState(){
        state.clear();
        for(int i = 0 ; i< numRows;i++)
            for(int j = 0 ;j<numCols;j++)
            {
                if(indexMap[i][j] != 0){
                    state.indexMap[i][j] = indexMap[i][j];
                    state.typeMonster[i][j] = monsters[i][j].getType();
                }
            }
        state.score = score;
    }

    /**
     * Rebuilds the board from the snapshot: all actors are removed, every cell code is copied back
     * and cells coded 1 or 2 get fresh small or big actors of the saved type, then the saved score
     * returns. undo stays false until the next move or replay saves again.
     */
    public void undo() {
        undo = false;
        clearCurrentState();
        for(int i = 0 ; i< numRows;i++)
            for(int j = 0 ;j<numCols;j++)
            {
                indexMap[i][j] = state.indexMap[i][j];
                if(indexMap[i][j]==1)
                    addMonster(i,j,state.typeMonster[i][j]);
                if(indexMap[i][j]==2)
                    addBigMonster(i,j,state.typeMonster[i][j]);
            }
        setScore(state.score);
    }

    /**
     * Only cells holding an actor are reset; undo overwrites every cell code right after anyway.
     */
    public void clearCurrentState() {
        for(int i = 0 ; i< numRows;i++)
            for(int j = 0 ;j<numCols;j++)
            {
                if(monsters[i][j] != null)
                {
                    indexMap[i][j] = 0;
                    monsters[i][j].remove();
                    monsters[i][j] = null;
                }
            }
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * Plays the button sound for interface clicks when sound is on; the board is not touched.
     */
    public void click() {
        if(soundOn)
            buttonSound.play();
    }
}
