/*
 * Lists saved scores from the scores file, highest first, or shows an empty layout when the file
 * does not exist. Records are read by a private adapter whose notifyDataSetChanged reloads and
 * re-sorts the whole file, and onResume calls it, so the list is rebuilt on every resume. The
 * options menu appears only when the file exists, and its clear item deletes the file and switches
 * to the empty layout.
 */
package com.elviria.tetris4000;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Activity_Highscores extends Activity {
	private ScoresListAdapter TheAdapter = null;
    	
	/**
	 * Same probe as on the game over screen, but failures are silent.
	 */
	private boolean IsThereTable() {
		try {
			FileInputStream in = getApplication().openFileInput(Tetris4000Application.ScoresTableFilename);
			in.close();
		} catch (FileNotFoundException fnf) {
			return false;
		} catch (IOException io) {
			return false;
		}
		return true;
	}
	
	private void DestroyScores() {
		if(IsThereTable())
			getApplication().deleteFile(Tetris4000Application.ScoresTableFilename);
	}
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.highscores_highscores);
        // The layout is chosen once, at creation. The adapter exists only when the file is
        // present, so onResume does nothing otherwise.
        if(IsThereTable())
        {
        	setContentView(R.layout.high_scores);
        	
        	TheAdapter = new ScoresListAdapter(this);
        	ListView lw = (ListView) findViewById(R.id.ListView01); 
        	lw.setAdapter(TheAdapter);
        }
        else
        	setContentView(R.layout.high_scores_empty);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The adapter starts empty; this call is what first reads the records from the file.
		if(TheAdapter!=null)
			TheAdapter.notifyDataSetChanged();
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false when there is no file means no options menu is shown.
		if(IsThereTable())
		{
	        super.onCreateOptionsMenu(menu);
	        MenuInflater inflater = getMenuInflater();
	        inflater.inflate(R.menu.high_scores_menu, menu);
	        return true;
		}
		else
			return false;
    }
	
	@Override 
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch(item.getItemId()) {
    		case R.id.clear_scores_button:
    			DestroyScores();
    			// The adapter is kept after clearing. A later reload finds no file, the open
    			// failure is caught, and the list comes back empty.
    			setContentView(R.layout.high_scores_empty);
    			return true;
    	}
    	
    	return super.onOptionsItemSelected(item);
    }	
	
	
	//Adaptert, ami az adatokat a fajlbol szedi ki.
	private class ScoresListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private ArrayList<Userscore> ScoreTable = new ArrayList<Userscore>();
		
		public ScoresListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}
		
		/**
		 * Reads records back to back while bytes remain, each Userscore(in) taking one record. On
		 * an IOException the stream is closed, and the records read so far are still sorted and
		 * shown.
		 */
		private void ReloadData() {
			ScoreTable.clear();
			
			FileInputStream in = null;
			
			try {
				in = getApplication().openFileInput(Tetris4000Application.ScoresTableFilename);
				while(in.available()!=0) 
					ScoreTable.add(new Userscore(in));
				in.close();
			} catch(IOException e) {
				if(in!=null)
					try {
						in.close();
					} catch (IOException e1) {
					}
			}
			
			// Collections.sort is stable, so equal scores keep their file order, which is the
			// order they were appended.
			Collections.sort(ScoreTable, new ScoreComparator());
		}
		
		private class ScoreComparator implements Comparator<Userscore> {
			@Override
			public int compare(Userscore A, Userscore B) {
				// Returning -1 when A is higher puts larger scores first.
				if(A.GetScore()>B.GetScore())
					return -1;
				else if(A.GetScore()<B.GetScore())
					return 1;
				else
					return 0;
			}
		}
		
		@Override
		public int getCount() {
			return ScoreTable.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the record; rows use the list directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			
			// Inflates and caches the two text views in a tag only for new rows. Recycled rows
			// reuse the cached holder.
			if(convertView==null)
			{
				convertView = mInflater.inflate(R.layout.high_scores_list_cell, null);
				
				holder = new ViewHolder();
				holder.text0 = (TextView) convertView.findViewById(R.id.TextViewTablePlaceNumber);
				holder.text1 = (TextView) convertView.findViewById(R.id.TextViewTableScore);
				
				convertView.setTag(holder);
			}
			else
				holder = (ViewHolder) convertView.getTag();
			
			Userscore tScore = ScoreTable.get(position);
		
			// Rank is position plus one on the sorted list, so position 0 shows "1.". The stored
			// month is shown plus 1 and the stored year plus 1900.
			holder.text0.setText(String.valueOf(position+1) + ".");
			holder.text1.setText(tScore.GetName() + ": " + tScore.GetScore() + " (" + tScore.GetDay() + "." + (tScore.GetMonth()+1) + "." + (tScore.GetYear()+1900) + ")");
						
			return convertView;
		}
		
		@Override
		public void notifyDataSetChanged() {
			// The list is reloaded before the base notification so the redrawn rows read the fresh
			// data.
			ReloadData();
			super.notifyDataSetChanged();
		}
		
		class ViewHolder {
			TextView text0;
			TextView text1;
		}
	}
}
