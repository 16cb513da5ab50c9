/*
 * Converts between integral values and byte arrays, and joins two arrays. The default order is
 * big-endian, with optional little-endian order. It holds only static helpers and keeps no state.
 */
package com.elviria.tetris4000;

public abstract class Convertor
{
	
	public static byte[] GetBytes( byte i )
	{
		byte[] t = new byte[1];
		
		t[0] = i;
		
		return t;
	}
	
	/**
	 * Big-endian order, so 0x1234 gives {0x12, 0x34}.
	 */
	public static byte[] GetBytes( short i )
	{
		byte[] t = new byte[2];
		
		t[0] = (byte)((i >> 8) & 0xff);
		t[1] = (byte)(i & 0xff);
		
		return t;
	}
	
	/**
	 * With LittleEndian true the low byte comes first, so 0x1234 gives {0x34, 0x12}.
	 */
	public static byte[] GetBytes( short i, boolean LittleEndian )
	{
		byte[] t = new byte[2];
		
		if (LittleEndian == false)
		{
			t[0] = (byte)((i >> 8) & 0xff);
			t[1] = (byte)(i & 0xff);
		}
		else // little endian
		{
			t[1] = (byte)((i >> 8) & 0xff);
			t[0] = (byte)(i & 0xff);
		}
		
		return t;
	}

	/**
	 * Most significant byte first, so 0x01020304 gives {1, 2, 3, 4}.
	 */
	public static byte[] GetBytes( int i )
	{
		byte[] t = new byte[4];
		
		t[0] = (byte)((i >> 24) & 0xff);
		t[1] = (byte)((i >> 16) & 0xff);
		t[2] = (byte)((i >> 8) & 0xff);
		t[3] = (byte)(i & 0xff);
		
		return t;
	}
	
	public static byte[] GetBytes( int i, boolean LittleEndian )
	{
		byte[] t = new byte[4];
		
		if (LittleEndian == false)
		{
			t[0] = (byte)((i >> 24) & 0xff);
			t[1] = (byte)((i >> 16) & 0xff);
			t[2] = (byte)((i >> 8) & 0xff);
			t[3] = (byte)(i & 0xff);
		}
		else // little endian
		{
			t[3] = (byte)((i >> 24) & 0xff);
			t[2] = (byte)((i >> 16) & 0xff);
			t[1] = (byte)((i >> 8) & 0xff);
			t[0] = (byte)(i & 0xff);
		}
		
		return t;
	}
	
	/**
	 * ByteNumber counts from the least significant byte: 0 is the low byte and 1 the high byte.
	 * Any other value returns 0.
	 */
	public static byte GetByte(short i, int ByteNumber)
	{
		if (ByteNumber < 0 || ByteNumber > 1)
			return 0;
		
		return (byte)((i >> (ByteNumber * 8)) & 0xff);
	}
	
	
	public static byte GetByte(int i, int ByteNumber)
	{
		if (ByteNumber < 0 || ByteNumber > 3)
			return 0;
		
		return (byte)((i >> (ByteNumber * 8)) & 0xff);

	}
	
	/**
	 * Reads big-endian, and for longer arrays only the first four bytes are used. A single byte is
	 * not masked, so {0xFF} gives -1, while {0x00, 0xFF} gives 255.
	 */
	public static int GetIntFromBytes( byte[] b )
	{
		int t = 0;
		
		if (b.length == 0)
		{
			t = 0;
		}
		else if (b.length == 1)
		{
			t = b[0];
		}
		else if (b.length == 2)
		{
			t |= (b[1] & 0xFF);
		    t |= ((b[0] << 8) & 0xFF00);
		}
		else if (b.length == 3)
		{
			t |= (b[2] & 0xFF);
		    t |= ((b[1] << 8) & 0xFF00);
		    t |= ((b[0] << 16) & 0xFF0000);
		}
		else if (b.length >= 4)
		{
			t |= (b[3] & 0xFF);
		    t |= ((b[2] << 8) & 0xFF00);
		    t |= ((b[1] << 16) & 0xFF0000);
		    t |= ((b[0] << 24) & 0xFF000000);
		}
		
		return t;
	}
	
	/**
	 * Works like GetIntFromBytes for up to two bytes. Arrays of three or more bytes give 0.
	 */
	public static short GetShortFromBytes( byte[] b )
	{
		short t = 0;
		
		if (b.length == 0)
		{
			t = 0;
		}
		else if (b.length == 1)
		{
			t = b[0];
		}
		else if (b.length == 2)
		{
			t |= (b[1] & 0xFF);
		    t |= ((b[0] << 8) & 0xFF00);
		}
		
		return t;
	}
	
	/**
	 * The result holds array0 first, followed by array1.
	 */
	public static byte[] JoinBytes( byte[] array0, byte[] array1 )
	{
		byte[] ToReturn = new byte[array0.length + array1.length];
		
		for(int i = 0;i < array0.length; i++)
    		ToReturn[i] = array0[i];
		
		for (int i = 0; i < array1.length; i++)
			ToReturn[i + array0.length] = array1[i];
		
		return ToReturn;
	}
	
	
}
