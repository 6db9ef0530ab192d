package com.jalnetor.dragonball.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/**
 * Stores the best score and a first-launch flag in the "MonsterLine" preferences.
 */
public class HighScoreController {
	Preferences prefs = Gdx.app.getPreferences("MonsterLine");
	
	public HighScoreController() {
		// if doesnt have highscore id then create an id 
		if(!prefs.contains("highscore")){
			prefs.putInteger("highscore",0);
		}
		if (!prefs.contains("first")){
			prefs.putBoolean("first", true);
		}
	}
	
	//lay highscore tu prefs
	public int getHighscore(){
		return prefs.getInteger("highscore");
	}
	
	//set highscore luu tru vao prefs
	public void setHighscore(int highScore){
		int currHighscore = getHighscore();
		if(highScore > currHighscore){
			prefs.putInteger("highscore", highScore);
			prefs.flush();
		}
	}
	
	//dung ktra lan dau khoi dong game
	public boolean isFirstTimePlay(){
		return prefs.getBoolean("first");
	}
	
	//dung khong cho khoi dong lan 1 nua
	public void setFirstTimePlay(boolean first){
		prefs.putBoolean("first", first);
		prefs.flush();
	}
}
