/*
 * Stores the player's name in default shared preferences and reads it back. When nothing usable is
 * saved, it returns the default_player string instead.
 */
package com.quiz.data;

import android.content.Context;

import com.quiz.flags.main.R;
import com.quiz.utils.Utils;

public class Player {

	private static final String PLAYER_NAME = "PLAYER_NAME";
	
	public static void savePlayerName(Context context, String name) {
		Utils.saveStringInSharedPreferences(context, PLAYER_NAME, name);
	}
	
	public static String getPlayerName(Context context) {
		String playerName = Utils.getDefaultSharedPreferences(context).getString(PLAYER_NAME, null);
		
		// Null, empty and whitespace-only names all fall back, for example "   " trims to length
		// 0.
		if(playerName == null || playerName.trim().length() <= 0)
			return context.getString(R.string.default_player);
		
		return playerName;
	}
	
}
