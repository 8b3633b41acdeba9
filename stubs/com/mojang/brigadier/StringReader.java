// Stand-in for Brigadier (not served by any registry): a cursor over the command text.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
	private final String string;
	private int cursor;

	public StringReader(String string) { this.string = string; }

	public String getString() { return string; }
	public int getCursor() { return cursor; }
	public void setCursor(int cursor) { this.cursor = cursor; }
	public boolean canRead() { return cursor < string.length(); }
	public char peek() { return string.charAt(cursor); }
	public void skip() { cursor++; }
	public String getRemaining() { return string.substring(cursor); }

	private String readWhile(String extra) {
		int start = cursor;
		while (canRead() && (peek() >= '0' && peek() <= '9' || extra.indexOf(peek()) >= 0)) skip();
		return string.substring(start, cursor);
	}

	public String readUnquotedString() {
		return readWhile("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz_-.+");
	}

	public String readQuotedString() throws CommandSyntaxException {
		if (!canRead() || peek() != '"' && peek() != '\'') throw new CommandSyntaxException("Expected quote");
		char quote = peek();
		StringBuilder out = new StringBuilder();
		for (skip(); canRead(); skip()) {
			char c = peek();
			if (c == quote) {
				skip();
				return out.toString();
			}
			// Any character may follow the backslash here, while Brigadier throws on anything but
			// the quote or a backslash.
			if (c == '\\') skip(); // escapes the next char (meant for the quote and backslash)
			if (canRead()) out.append(peek());
		}
		throw new CommandSyntaxException("Unclosed quoted string");
	}

	public String readString() throws CommandSyntaxException {
		return canRead() && (peek() == '"' || peek() == '\'') ? readQuotedString() : readUnquotedString();
	}

	public int readInt() throws CommandSyntaxException {
		int start = cursor;
		String number = readWhile(".-");
		if (number.isEmpty()) throw new CommandSyntaxException("Expected integer");
		try {
			return Integer.parseInt(number);
		} catch (NumberFormatException e) {
			cursor = start;
			throw new CommandSyntaxException("Invalid integer '" + number + "'");
		}
	}
}
