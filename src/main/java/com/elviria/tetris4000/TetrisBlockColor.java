/*
 * Builds texture names by appending a colour index, wrapped by the seven TextureFiles entries, to
 * TextureNamePrefix. Each instance simply holds one such name.
 */
package com.elviria.tetris4000;

public abstract class TetrisBlockColor {
	//Texture and name prefix
	public static final String TextureNamePrefix = "TETRISCOLOR";
	public static final int[] TextureFiles = {
		R.drawable.block_color_red,
		R.drawable.block_color_see,
		R.drawable.block_color_blue,
		R.drawable.block_color_green,
		R.drawable.block_color_brown,
		R.drawable.block_color_orange,
		R.drawable.block_color_yellow
	};
	
	private String TextureName;
	
	public TetrisBlockColor(String NameOfTexture){
		TextureName = NameOfTexture;
	}
	
	public String GetData(){
		return TextureName;
	}
	
	public static String GetRandomColor(){
		// nextInt()%7 lies between -6 and 6, so abs yields a suffix from 0 to 6.
		return TextureNamePrefix+Math.abs(Tetris4000Application.RandomGenerator.nextInt()%TextureFiles.length);
	}
	
	public static String GetColorWithID(int ColorID){
		// Example: ColorID 9 gives 9%7 = 2, so the result is the prefix followed by 2.
		return TextureNamePrefix+ColorID%TextureFiles.length;
	}
}
