package com.elviria.tetris4000;

import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Date;

public class Userscore {
	private String Username;
	private int Score;
	private Date EventDate;
	
	public Userscore(String Username, int Score, int Day, int Month, int Year) {
		this.Username = Username;
		this.Score = Score;
		// java.util.Date takes the year minus 1900 and a 0-based month.
		this.EventDate = new Date(Year, Month, Day);
	}
	
	public Userscore(String Username, int Score) {
		this.Username = Username;
		this.Score = Score;
		this.EventDate = new Date();
	}
	
	/**
	 * Reads what GetBytes writes: a 4-byte name length, the name bytes, then score, day, month and
	 * year as 4-byte ints. The date is built from all three at once, so a day that the current
	 * month lacks does not roll over; the time of day is midnight.
	 */
	public Userscore(FileInputStream istream) throws IOException {
		try {		
			byte[] intbytes = new byte[4];
			istream.read(intbytes);
			int user_name_len = Convertor.GetIntFromBytes(intbytes);
			byte[] user_name = new byte[user_name_len];
			istream.read(user_name);
			Username = new String(user_name);		
	
			istream.read(intbytes);
			Score = Convertor.GetIntFromBytes(intbytes);
			istream.read(intbytes);
			int Day = Convertor.GetIntFromBytes(intbytes);
			
			istream.read(intbytes);
			int Month = Convertor.GetIntFromBytes(intbytes);
	
			istream.read(intbytes);
			EventDate = new Date(Convertor.GetIntFromBytes(intbytes), Month, Day);
		} catch (IOException e) {
			// Any read failure surfaces as this one IOException.
			throw new IOException("Userscore not read");
		}

		Log.d("TETRIS4000", "LOADED SCORE " + Username + Score);
	}
	
	/**
	 * Field order must match the stream constructor. Year and month are stored in Date's form
	 * (minus 1900, 0-based), which the Date constructor reads back unchanged.
	 */
	public byte[] GetBytes() {
		byte[] ToReturn = Convertor.GetBytes(Username.getBytes().length);
		ToReturn = Convertor.JoinBytes(ToReturn, Username.getBytes());
		ToReturn = Convertor.JoinBytes(ToReturn, Convertor.GetBytes(Score));		
		ToReturn = Convertor.JoinBytes(ToReturn, Convertor.GetBytes(EventDate.getDate()));
		ToReturn = Convertor.JoinBytes(ToReturn, Convertor.GetBytes(EventDate.getMonth()));		
		ToReturn = Convertor.JoinBytes(ToReturn, Convertor.GetBytes(EventDate.getYear()));
		
		return ToReturn;
	}
	
	public int GetScore() {
		return Score;
	}
	
	public int GetDay() {
		return EventDate.getDate();
	}
	
	public int GetMonth() {
		return EventDate.getMonth();
	}
	
	public int GetYear() {
		return EventDate.getYear();
	}
	
	public String GetName() {
		return Username;
	}
}
