/*
 * Shows the main menu as a list of entries that start the gameplay, high score or options screens.
 * The first entry, resume game, is listed only while the application reports a running game. The
 * adapter hides it by shortening the count and shifting indexes by one, and the click handler
 * applies the same shift in its own switch. The activity hands itself to the application when
 * created and deregisters when destroyed. NotifyListChanged and each lifecycle callback refresh
 * the list, so it reflects the current game state.
 */
package com.elviria.tetris4000;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class Activity_StartMenu extends Activity
{
    /**
     * Four {title, description} pairs. Index 0 is the resume entry, which may be hidden.
     */
    private String[][] menu_items = null;
    /**
     * Set in onCreate. NotifyListChanged and the lifecycle callbacks dereference it, so they need
     * onCreate to have run first.
     */
    private MenuListAdapter TheAdapter = null;
    
    /**
     * Redraws the list so getCount and getView read IsTheGameOn again, showing or hiding the
     * resume entry.
     */
    public void NotifyListChanged()
    {
    	TheAdapter.notifyDataSetChanged();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);        
        
        menu_items = new String[][]
                                {
		                   			{
		                   				getApplication().getResources().getString(R.string.startmenu_resumegame),
		                   				getApplication().getResources().getString(R.string.startmenu_resumegame_add)
		                   			},
		                   			{
		                   				getApplication().getResources().getString(R.string.startmenu_startnewgame),
		                   				getApplication().getResources().getString(R.string.startmenu_startnewgame_add)
		                   			},
		                   			{
		                   				getApplication().getResources().getString(R.string.startmenu_highscores),
		                   				getApplication().getResources().getString(R.string.startmenu_highscores_add)
		                   			},
		                   			{
		                   				getApplication().getResources().getString(R.string.startmenu_options),
		                   				getApplication().getResources().getString(R.string.startmenu_options_add)
		                   			},
                                };
        
        setTitle(R.string.app_name);
        
        setContentView(R.layout.start_menu);
        
        // Kept in a field so the same adapter can be refreshed later.
        TheAdapter = new MenuListAdapter(this);
        
        ((ListView)findViewById(R.id.ListView01)).setAdapter(TheAdapter);
                
        ((ListView)findViewById(R.id.ListView01)).setOnItemClickListener(
    		    new AdapterView.OnItemClickListener() 
    		    {
    		        public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
    		        {
    		        
    		        // without a running game the "resume" entry is hidden, so positions shift by one
    		        if (((Tetris4000Application)getApplication()).IsTheGameOn() == false)
    		        	{
    		        	// Without a game, row p shows entry p+1, so here 0 is new game, 1 is high
    		        	// scores and 2 is options.
    		        	switch (position)
    		        	{
    		        	case 0: // start new game.
    		        		{
    		        		Intent i = new Intent(Activity_StartMenu.this, Activity_Gameplay.class);
    		        		// RunParamater 0 is passed for a new game; the resume entry passes 1.
    		        		i.putExtra(Activity_Gameplay.RunParamater, 0);
    		        		startActivity(i);
    		        		}
    		        		break;
    		        	case 1: // high scores
    		        		startActivity(new Intent(Activity_StartMenu.this, Activity_Highscores.class));
    		        		break;
    		        	case 2: // options.
    		        		startActivity(new Intent(Activity_StartMenu.this,Activity_Options.class));
    		        		break;
    		        	}
    		        	}
    		        else
    		        	{
    		        	// With a game running, positions match menu_items directly, 0 through 3.
    		        	switch (position)
    		        		{
    		        		case 0: // resume game
    		        			{
    		        			Intent i = new Intent(Activity_StartMenu.this, Activity_Gameplay.class);
    		        			i.putExtra(Activity_Gameplay.RunParamater, 1);
    		        			startActivity(i);
    		        			}
    		        			break;
    		        		case 1: // start new game
	    		        		{
	    		        		Intent i = new Intent(Activity_StartMenu.this, Activity_Gameplay.class);
	    		        		i.putExtra(Activity_Gameplay.RunParamater, 0);
	    		        		startActivity(i);
	    		        		}
    		        			break;
    		        		case 2: // high scores
    		        			startActivity(new Intent(Activity_StartMenu.this, Activity_Highscores.class));
    		        			break;
    		        		case 3: // options
    		        			startActivity(new Intent(Activity_StartMenu.this,Activity_Options.class));
    		        			break;
    			        	}
    		        	}
   			 	  
    		        }
    		    			  });
        
        ((Tetris4000Application)getApplication()).StartMenuActivityStarted(this);
    }
    
    
    @Override
	protected void onPause() {
		
    	// Refreshed on pause, stop, resume and start, so a game that began or ended while the menu
    	// was hidden shows up when the menu returns.
    	TheAdapter.notifyDataSetChanged();
		
		super.onPause();
	}
    
    
    @Override
    protected void onStop()
    {
    	TheAdapter.notifyDataSetChanged();
		
		super.onStop();
    }
    
    @Override
    protected void onResume()
    {
    	TheAdapter.notifyDataSetChanged();
	    	
		super.onResume();
    }
    
    @Override
	protected void onStart() 
    {
	    TheAdapter.notifyDataSetChanged();
	    
		super.onStart();
	}

    @Override
    protected void onDestroy() 
    {
    	((Tetris4000Application)getApplication()).StartMenuActivityDestroyed();
    
    	super.onDestroy();
    }

    
 // List adapter
	private class MenuListAdapter extends BaseAdapter 
	{
	    private LayoutInflater mInflater;

	    public MenuListAdapter(Context context) 
	    {
	        mInflater = LayoutInflater.from(context);
	    }

	    public int getCount() 
	    {
	        // With no game running the resume row is dropped, so the four entries give three rows.
	        return ((Tetris4000Application)getApplication()).IsTheGameOn() == false ? (menu_items.length - 1) : menu_items.length;
	    }

	    public Object getItem(int position) 
	    {
	        return position;
	    }

	    public long getItemId(int position) 
	    {
	        return position;
	    }

	    public View getView(int position, View convertView, ViewGroup parent) 
	    {
		ViewHolder holder;
		
		if (convertView == null) 
		{
		    convertView = mInflater.inflate(R.layout.start_menu_cell, null);
		    holder = new ViewHolder();
		    holder.text0 = (TextView)convertView.findViewById(R.id.TextView01);
		    holder.text1 = (TextView)convertView.findViewById(R.id.TextView02);
		    convertView.setTag(holder);
		} 
		else 
		{
		    holder = (ViewHolder) convertView.getTag();
		}
		
		// Uses the same shift as the click handler: without a game, row 0 shows entry 1 (new game)
		// and row 2 shows entry 3 (options).
		if (((Tetris4000Application)getApplication()).IsTheGameOn() == false)
			{
			holder.text0.setText(menu_items[position + 1][0]); 
	        holder.text1.setText(menu_items[position + 1][1]);
			}
		else
			{
			holder.text0.setText(menu_items[position][0]); 
	        holder.text1.setText(menu_items[position][1]);
			}
		
		
		return convertView;
	    }

	    class ViewHolder 
	    {
	    	TextView text0;
	    	TextView text1;
	    }
	    

	}
}
