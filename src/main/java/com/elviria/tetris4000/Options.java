/*
 * Keeps the game's on/off settings and stores them in a private application file as a version
 * number written by Convertor, followed by one byte per flag, where zero means off. The
 * constructor loads at once, and each setter changes one field and then rewrites the whole file
 * through Save. Load picks the record length from the stored version. Versions 0 to 5 carry 4 to 9
 * flag bytes, so an older file fills the first flags and leaves the later ones at their field
 * defaults.
 */
package com.elviria.tetris4000;

import android.app.Application;
import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Options {
	/**
	 * Opened through the application's openFileInput and openFileOutput, so it lives in the app's
	 * private file storage.
	 */
	private String OptionsFilename = "configuration";
	/**
	 * Save writes this version and nine flag bytes. Load handles 0 to 5, and each version adds one
	 * trailing byte, so adding a flag means raising this number, growing the array in Save and
	 * adding a case in Load.
	 */
	private int CurrentConfigVersion = 5;
	/**
	 * Becomes true after a version record is fully read or a Save completes. A missing, short or
	 * unknown-version file does not set it, and a later failed load does not clear it.
	 */
	private boolean Loaded = false;
	
	/**
	 * Set by the constructor before the first Load, because Load and Save open their streams
	 * through it.
	 */
	private Application ParentApplication = null;
	
	//Sounds and feedback
	private boolean Music = false;
	private boolean Feedback = true;
	private boolean FeedbackExplosions = true;
	private boolean Sound = false;
	
	//Preview
	private boolean Preview = true;
	
	//Hard mode
	private boolean HardMode = false;
	
	//Tap to rotate
	private boolean TapToRotate = true;
	
	//Hard drop
	private boolean HardDrop = false;

	//Random colors
	private boolean RandomColors = true;
	
	/**
	 * Loading here means the getters report saved values, or the defaults below when no usable
	 * file exists, as soon as the object is built.
	 */
	public Options(Tetris4000Application ParentApp){
		ParentApplication = ParentApp;
		Load();
	}
	
	/**
	 * Any early return, a missing file or a read error leaves every field as it was. Calling Load
	 * again rereads the file and overwrites the fields that the stored version covers.
	 */
	public void Load(){
		FileInputStream istream = null;
		byte[] config_version = new byte[4];
		try {
			istream = ParentApplication.openFileInput(OptionsFilename);
			if(istream!=null){
				// available is taken as the number of bytes left in the file. Fewer than four
				// means there is no complete version word, so nothing is read.
				int read = istream.available();
				if(read<4){
					istream.close();
					return;
				}
				istream.read(config_version, 0, config_version.length);
				// Example: a stored 2 needs six more bytes and sets Music through HardMode, while
				// TapToRotate, HardDrop and RandomColors keep their current values. A version
				// outside 0 to 5 matches no case, so no field changes and Loaded is not set.
				switch(Convertor.GetIntFromBytes(config_version)){
				case 0:
				{
					read = istream.available();
					if(read<4){
						istream.close();
						return;
					}
					byte[] configuration = new byte[4];
					istream.read(configuration, 0, configuration.length);
					Music = configuration[0]!=0;
					Feedback = configuration[1]!=0;
					FeedbackExplosions = configuration[2]!=0;
					Sound = configuration[3]!=0;
					Loaded = true;
					break;
				}
				case 1:
				{
					read = istream.available();
					if(read<5){
						istream.close();
						return;
					}
					byte[] configuration = new byte[5];
					istream.read(configuration, 0, configuration.length);
					Music = configuration[0]!=0;
					Feedback = configuration[1]!=0;
					FeedbackExplosions = configuration[2]!=0;
					Sound = configuration[3]!=0;
					Preview = configuration[4]!=0;
					Loaded = true;
					break;
				}
				case 2:
				{
					read = istream.available();
					if(read<6){
						istream.close();
						return;
					}
					byte[] configuration = new byte[6];
					istream.read(configuration, 0, configuration.length);
					Music = configuration[0]!=0;
					Feedback = configuration[1]!=0;
					FeedbackExplosions = configuration[2]!=0;
					Sound = configuration[3]!=0;
					Preview = configuration[4]!=0;
					HardMode = configuration[5]!=0;
					Loaded = true;
					break;
				}
				case 3:
				{
					read = istream.available();
					if(read<7){
						istream.close();
						return;
					}
					byte[] configuration = new byte[7];
					istream.read(configuration, 0, configuration.length);
					Music = configuration[0]!=0;
					Feedback = configuration[1]!=0;
					FeedbackExplosions = configuration[2]!=0;
					Sound = configuration[3]!=0;
					Preview = configuration[4]!=0;
					HardMode = configuration[5]!=0;
					TapToRotate = configuration[6]!=0;
					Loaded = true;
					break;
				}
				case 4:
				{
					read = istream.available();
					if(read<8){
						istream.close();
						return;
					}
					byte[] configuration = new byte[8];
					istream.read(configuration, 0, configuration.length);
					Music = configuration[0]!=0;
					Feedback = configuration[1]!=0;
					FeedbackExplosions = configuration[2]!=0;
					Sound = configuration[3]!=0;
					Preview = configuration[4]!=0;
					HardMode = configuration[5]!=0;
					TapToRotate = configuration[6]!=0;
					HardDrop = configuration[7]!=0;
					Loaded = true;
					break;
				}
				// This is the layout Save writes, and the byte indexes here must match the array
				// order in Save.
				case 5:
				{
					read = istream.available();
					if(read<9){
						istream.close();
						return;
					}
					byte[] configuration = new byte[9];
					istream.read(configuration, 0, configuration.length);
					Music = configuration[0]!=0;
					Feedback = configuration[1]!=0;
					FeedbackExplosions = configuration[2]!=0;
					Sound = configuration[3]!=0;
					Preview = configuration[4]!=0;
					HardMode = configuration[5]!=0;
					TapToRotate = configuration[6]!=0;
					HardDrop = configuration[7]!=0;
					RandomColors = configuration[8]!=0;
					Loaded = true;
					break;
				}
				}
				// Reached after a full read and after an unmatched version, so the stream is
				// closed on both paths.
				istream.close();
			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
			// A failed read throws before any assignment from the buffer, so the fields stay
			// unchanged. An error while closing is ignored.
			if(istream!=null)
				try {
					istream.close();
				} catch (IOException e1) {
				}
		}
	}
	
	/**
	 * MODE_PRIVATE replaces any existing file, so each call writes a complete new record: first
	 * the version bytes, then the nine flags.
	 */
	public void Save(){
		FileOutputStream ostream = null;
		try {
			ostream = ParentApplication.openFileOutput(OptionsFilename, Context.MODE_PRIVATE );
			ostream.write(Convertor.GetBytes(CurrentConfigVersion));
			// Index order here is the contract with case 5 in Load. Reordering it would make saved
			// files load into the wrong settings.
			byte[] configuration = new byte[9];
			configuration[0] = (byte) (Music?1:0);
			configuration[1] = (byte) (Feedback?1:0);
			configuration[2] = (byte) (FeedbackExplosions?1:0);
			configuration[3] = (byte) (Sound?1:0);
			configuration[4] = (byte) (Preview?1:0);
			configuration[5] = (byte) (HardMode?1:0);
			configuration[6] = (byte) (TapToRotate?1:0);
			configuration[7] = (byte) (HardDrop?1:0);
			configuration[8] = (byte) (RandomColors?1:0);
			ostream.write(configuration);
			ostream.close();
			// Cleared so that the catch block does not close the stream a second time.
			ostream = null;
			Loaded = true;
		} catch (IOException e) {
			// On a write error the stream is closed, both traces are printed, and Loaded keeps
			// whatever value it had before.
			if(ostream!=null)
				try {
					ostream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			e.printStackTrace();
		}
	}
	
	public boolean SettingsLoaded(){
		return Loaded;
	}
	
	public boolean ShouldMusic(){
		return Music;
	}
	
	/**
	 * Every setter saves immediately, so changing three options rewrites the file three times.
	 */
	public void SetMusic(boolean value){
		Music = value;
		Save();
	}
	
	public boolean ShouldFeedback(){
		return Feedback;
	}
	
	public void SetFeedback(boolean value){
		Feedback = value;
		Save();
	}
	
	public boolean ShouldFeedbackExplosions(){
		return FeedbackExplosions;
	}
	
	public void SetFeedbackExplosions(boolean value){
		FeedbackExplosions = value;
		Save();
	}
	
	public boolean ShouldSound(){
		return Sound;
	}
	
	public void SetSound(boolean value){
		Sound = value;
		Save();
	}
	
	public boolean ShouldPreview(){
		return Preview;
	}
	
	public void SetPreview(boolean value){
		Preview = value;
		Save();
	}
	
	public boolean ShouldHardMode(){
		return HardMode;
	}
	
	public void SetHardMode(boolean value){
		HardMode = value;
		Save();
	}
	
	public boolean ShouldTapToRotate(){
		return TapToRotate;
	}
	
	public void SetTapToRotate(boolean value){
		TapToRotate = value;
		Save();
	}
	
	public boolean ShouldHardDrop(){
		return HardDrop;
	}
	
	public void SetHardDrop(boolean value){
		HardDrop = value;
		Save();
	}
	
	public boolean ShouldRandomColors(){
		return RandomColors;
	}
	
	public void SetRandomColors(boolean value){
		RandomColors = value;
		Save();
	}
	
}
