/*
 * Holds a score and two 9-by-9 integer grids; clear sets every cell of both grids to zero but
 * leaves the score unchanged.
 */
package com.jalnetor.dragonball.objects;

public class GameState {
    int score;
    int[][] indexMap = new int[9][9];
    int[][] typeMonster=new int[9][9];

    public GameState() {

    }

    public void clear(){
        for (int i=0;i<9;i++){
            for (int j=0;j<9;j++){
               indexMap[i][j]=0;
                typeMonster[i][j]=0;
            }
        }

    }

    public int getScore() {
        return score;
    }
}
