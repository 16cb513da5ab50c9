/*
 * Shows a screen of eight on/off game settings as a list of rows, each with a title, a description
 * line and a checkbox. onCreate builds the row strings from resources, then installs the adapter
 * and a click handler on the list. The adapter reads each checkbox state from the options object
 * held by Tetris4000Application, and a click flips both the row's checkbox and the matching stored
 * option. The row index is the only link between the string table, the getView switch and the
 * click switch, so all three must list the settings in the same order.
 */
package com.elviria.tetris4000;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

public class Activity_Options extends Activity
{
	
	/**
	 * Rows of {title, description} pairs, one per setting. It is filled in onCreate before the
	 * adapter is attached, because getCount reads its length.
	 */
	private String[][] settings_items = null;
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
                        
        // Order matters: index 0 is haptics through index 7 random colors, and both switches below
        // map positions to options by this same order. A row added here without matching cases
        // would show an unbound checkbox and ignore clicks.
        settings_items = new String[][]
                                    {
                                      	{
									    	getApplication().getResources().getString(R.string.options_haptics),
									    	getApplication().getResources().getString(R.string.options_haptics_add)
                                      	},
                                      	{
									    	getApplication().getResources().getString(R.string.options_eventsvibro),
									    	getApplication().getResources().getString(R.string.options_eventsvibro_add)
                                      	},
                                      	{
									    	getApplication().getResources().getString(R.string.options_sound),
									    	getApplication().getResources().getString(R.string.options_sound_add)
                                      	},
                                      	{
									    	getApplication().getResources().getString(R.string.options_preview),
									    	getApplication().getResources().getString(R.string.options_preview_add)
                                      	},
                                      	{
									    	getApplication().getResources().getString(R.string.options_hardmode),
									    	getApplication().getResources().getString(R.string.options_hardmode_add)
                                      	},
                                      	{
									    	getApplication().getResources().getString(R.string.options_taptorotate),
									    	getApplication().getResources().getString(R.string.options_taptorotate_add)
                                      	},
                                      	{
									    	getApplication().getResources().getString(R.string.options_harddrop),
									    	getApplication().getResources().getString(R.string.options_harddrop_add)
                                      	},
                                      	{
									    	getApplication().getResources().getString(R.string.options_randomcolors),
									    	getApplication().getResources().getString(R.string.options_randomcolors_add)
                                      	}
                                    };
		
		setTitle(R.string.options_options);
		
		// The layout must contain ListView01, which is looked up twice below: once to set the
		// adapter and once to set the listener.
		setContentView(R.layout.settings_sub);
		
		((ListView)findViewById(R.id.ListView01)).setAdapter(new GeneralSettingsListAdapter(this));
		
		((ListView)findViewById(R.id.ListView01)).setOnItemClickListener(
    		    new AdapterView.OnItemClickListener() 
    		    {
    		        public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
               {
            	// an item has been selected/ clicked by touch
               	((CheckBox)view.findViewById(R.id.CheckBox01)).setChecked(((CheckBox)view.findViewById(R.id.CheckBox01)).isChecked() ? false : true);
               	
               	// Each case toggles one option by reading its current value and writing the
               	// opposite. For example, position 2 with sound on sets sound off. Positions
               	// outside 0..7 change nothing.
               	switch (position)
		    	   {
		    	   case 0:
	        			((Tetris4000Application)getApplication()).GetOptions().SetFeedback(((Tetris4000Application)getApplication()).GetOptions().ShouldFeedback() ? false : true);
		    		   break;
		    	   case 1:
	        			((Tetris4000Application)getApplication()).GetOptions().SetFeedbackExplosions(((Tetris4000Application)getApplication()).GetOptions().ShouldFeedbackExplosions() ? false : true);
		    		   break;
		    	   case 2:
	        			((Tetris4000Application)getApplication()).GetOptions().SetSound(((Tetris4000Application)getApplication()).GetOptions().ShouldSound() ? false : true);
		    		   break;
		    	   case 3:
	        			((Tetris4000Application)getApplication()).GetOptions().SetPreview(((Tetris4000Application)getApplication()).GetOptions().ShouldPreview() ? false : true);
		    		   break;
		    	   case 4:
	        			((Tetris4000Application)getApplication()).GetOptions().SetHardMode(((Tetris4000Application)getApplication()).GetOptions().ShouldHardMode() ? false : true);
		    		   break;
		    	   case 5:
	        			((Tetris4000Application)getApplication()).GetOptions().SetTapToRotate(((Tetris4000Application)getApplication()).GetOptions().ShouldTapToRotate() ? false : true);
		    		   break;
		    	   case 6:
	        			((Tetris4000Application)getApplication()).GetOptions().SetHardDrop(((Tetris4000Application)getApplication()).GetOptions().ShouldHardDrop() ? false : true);
		    		   break;
		    	   case 7:
	        			((Tetris4000Application)getApplication()).GetOptions().SetRandomColors(((Tetris4000Application)getApplication()).GetOptions().ShouldRandomColors() ? false : true);
		    		   break;
		    	   }
    		        }
    		    			  });
		
	}
	
	
	// List adapter
	private class GeneralSettingsListAdapter extends BaseAdapter 
	{
	    /**
	     * Obtained once from the activity context and reused for every row that has to be
	     * inflated.
	     */
	    private LayoutInflater mInflater;

	    public GeneralSettingsListAdapter(Context context) 
	    {
	        // Cache the LayoutInflate to avoid asking for a new one each time.
	        mInflater = LayoutInflater.from(context);
	    }

	    public int getCount() 
	    {
	        // One row per entry in settings_items, so there are eight rows.
	        return settings_items.length;
	    }

	    /**
	     * Returns the position itself rather than row data, since rows are identified only by
	     * index.
	     */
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
		// A ViewHolder keeps references to children views to avoid unneccessary calls
		// to findViewById() on each row.
		ViewHolder holder;
		
		
		
		// When convertView is not null, we can reuse it directly, there is no need
		// to re-inflate it. We only inflate a new View when the convertView supplied
		// by ListView is null.
		if (convertView == null) 
		{
		    // Inflated with a null parent, so the cell's root layout parameters are not resolved
		    // against the ListView.
		    convertView = mInflater.inflate(R.layout.settings_options_checkbox_cell, null);
		
		    // Creates a ViewHolder and store references to the children views
		    // we want to bind data to.
		    holder = new ViewHolder();
		    holder.text0 = (TextView) convertView.findViewById(R.id.TextView01);
		    holder.text1 = (TextView) convertView.findViewById(R.id.TextView02);
		    holder.checkbox = (CheckBox) convertView.findViewById(R.id.CheckBox01);
		    
		    
		    // The holder is attached to the row view, so a recycled convertView gives back its
		    // children without another findViewById.
		    convertView.setTag(holder);
		} 
		else 
		{
		    // Get the ViewHolder back to get fast access to the TextViews.
		    holder = (ViewHolder) convertView.getTag();
		}
		
		// Bind the data efficiently with the holder.
		
		holder.text0.setText(settings_items[position][0]);
		// Texts are set on every call, because a recycled row may still show the strings of
		// another position.
		holder.text1.setText(settings_items[position][1]);
		
		// The checkbox is rebound from the stored option on every call for the same reason.
		// Without this, a recycled row would keep the previous row's tick.
		switch (position)
		{
		case 0:
			holder.checkbox.setChecked(((Tetris4000Application)getApplication()).GetOptions().ShouldFeedback());
			break;
		case 1:
			holder.checkbox.setChecked(((Tetris4000Application)getApplication()).GetOptions().ShouldFeedbackExplosions());
			break;
		case 2:
			holder.checkbox.setChecked(((Tetris4000Application)getApplication()).GetOptions().ShouldSound());
			break;
		case 3:
			holder.checkbox.setChecked(((Tetris4000Application)getApplication()).GetOptions().ShouldPreview());
			break;
		case 4:
			holder.checkbox.setChecked(((Tetris4000Application)getApplication()).GetOptions().ShouldHardMode());
			break;
		case 5:
			holder.checkbox.setChecked(((Tetris4000Application)getApplication()).GetOptions().ShouldTapToRotate());
			break;
		case 6:
			holder.checkbox.setChecked(((Tetris4000Application)getApplication()).GetOptions().ShouldHardDrop());
			break;
		case 7:
			holder.checkbox.setChecked(((Tetris4000Application)getApplication()).GetOptions().ShouldRandomColors());
			break;
		}
		
		return convertView;
	    }

	    /**
	     * Child view references for one row, stored as the row view's tag.
	     */
	    class ViewHolder 
	    {
	    	TextView text0;
	    	TextView text1;
	    	CheckBox checkbox;
	    }
	}
}
