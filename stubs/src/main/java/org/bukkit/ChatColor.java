// Stand-in for the Bukkit API, which Maven Central does not serve: only what CampStamp and its stand-in server call.
package org.bukkit;

public enum ChatColor
{
	GOLD('6'), GRAY('7'), AQUA('b'), RED('c'), YELLOW('e'), WHITE('f'), RESET('r');

	public static final char COLOR_CHAR = '\u00A7';
	private static final String CODES = "0123456789AaBbCcDdEeFfKkLlMmNnOoRr";

	private final char code;

	ChatColor(char code)
	{
		this.code = code;
	}

	@Override
	public String toString()
	{
		return new String(new char[] {COLOR_CHAR, code});
	}

	/**
	 * Turns each altColorChar that is followed by a colour or format code into the colour character.
	 */
	public static String translateAlternateColorCodes(char altColorChar, String textToTranslate)
	{
		char[] text = textToTranslate.toCharArray();
		for(int i = 0; i < text.length - 1; i++)
		{
			if(text[i] == altColorChar && CODES.indexOf(text[i + 1]) > -1)
			{
				text[i] = COLOR_CHAR;
				text[i + 1] = Character.toLowerCase(text[i + 1]);
			}
		}
		return new String(text);
	}

	public static String stripColor(String input)
	{
		return input == null ? null : input.replaceAll("(?i)" + COLOR_CHAR + "[0-9A-FK-OR]", "");
	}
}
