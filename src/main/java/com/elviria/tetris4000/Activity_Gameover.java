/*
 * Shows the final score, cleared lines and level read from the application object, and lets the
 * player save the score under a name. The Add button is turned on and off by a text watcher on the
 * name field. Clicking it appends one Userscore record to the scores file, or creates the file
 * when it is missing. It then starts the high score list from the start menu activity and closes
 * this screen.
 */
package com.elviria.tetris4000;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class Activity_Gameover extends Activity {
	
	/**
	 * Checks for the scores file by opening and closing it. Any IOException, not found included,
	 * counts as no table and its stack trace is printed.
	 */
	private boolean IsThereTable() {
		try {
			FileInputStream in = getApplication().openFileInput(Tetris4000Application.ScoresTableFilename);
			in.close();
		} catch (IOException io) {
			io.printStackTrace();
			return false;
		}
		return true;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.gameover_gameover);
        setContentView(R.layout.game_over_menu);
        
        TextView tScore = (TextView) findViewById(R.id.TextViewScore);
        // Each label is the localized caption, then ": ", then the value taken from the
        // application, so the screen reads as "caption: 1200".
        tScore.setText(getApplication().getResources().getString(R.string.gameover_score) + ": " + ((Tetris4000Application)getApplication()).GetScore());
        TextView tLines = (TextView) findViewById(R.id.TextViewLines);
        tLines.setText(getApplication().getResources().getString(R.string.gameover_lines) + ": " + ((Tetris4000Application)getApplication()).GetLines());
        TextView tLevel = (TextView) findViewById(R.id.TextViewLevel);
        tLevel.setText(getApplication().getResources().getString(R.string.gameover_level) + ": " + ((Tetris4000Application)getApplication()).GetLevel());
        
        EditText t = (EditText) findViewById(R.id.EditTextUsername);
        t.addTextChangedListener(new TextWatcher()
        {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {					
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {					
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The Add button is enabled only while the name has two or more characters. For
				// example "Al" enables it, while "A" or an empty field disables it.
				if(s.length()>=2)
				{
					Button b = (Button) findViewById(R.id.ButtonAdd);
		    		b.setEnabled(true);
				}
				else
				{
					Button b = (Button) findViewById(R.id.ButtonAdd);
		    		b.setEnabled(false);
				}
			}
        });
        
        Button b = (Button) findViewById(R.id.ButtonAdd);
        b.setOnClickListener(new View.OnClickListener() { 
               
				@Override
				public void onClick(View v) {
					// Declared outside the try so the catch block can close a stream that was
					// opened before the failure.
					FileOutputStream out = null;
					try {
						// An existing file is opened in MODE_APPEND so earlier records are kept.
						// Otherwise MODE_PRIVATE creates the file.
						if(IsThereTable()) //append
							out = getApplication().openFileOutput(Tetris4000Application.ScoresTableFilename, Context.MODE_APPEND);
						else //create a new one
							out = getApplication().openFileOutput(Tetris4000Application.ScoresTableFilename, Context.MODE_PRIVATE);
						
						// Pairs the typed name with the application's score. The bytes from
						// GetBytes are what Activity_Highscores reads back one record at a time
						// with the Userscore(InputStream) constructor.
						Userscore us = new Userscore(((EditText) findViewById(R.id.EditTextUsername)).getText().toString(), ((Tetris4000Application)getApplication()).GetScore());
						out.write(us.GetBytes());
						out.close();
					} catch (IOException e) {
						// On a write failure, the stream is closed if it was opened, and errors
						// from close are ignored. The code then still goes on to the high score
						// screen.
						if(out!=null)
							try {
								out.close();
							} catch (IOException e1) {
							}
						e.printStackTrace();
					}
					
					((Tetris4000Application)getApplication()).GetStartMenu().startActivity(new Intent(((Tetris4000Application)getApplication()).GetStartMenu(), Activity_Highscores.class));
					// The high score list is launched from the start menu activity, and this
					// screen is closed once the record has been handled.
					finish();
				}
        });
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
}
