/*
 * Limits text input by a weighted count, up to maxLength: characters below code 128 count 1 and
 * all others count 2.
 */
package com.jalmelio.assistant.view;

import android.text.InputFilter;
import android.text.Spanned;

public class ByteLengthFilter implements InputFilter {
	private int maxLength = 12;

	public ByteLengthFilter(int max) {
		maxLength = max;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		// ASCII 字符计 1，其余字符计 2
		int count = 0;

		{
			int i = 0;
			while (count <= maxLength && i < dest.length()) {
				if (i >= dstart && i < dend)
					; // 被替换的字符不计
				else if ((int) dest.charAt(i) < 128)
					count = count + 1;
				else
					count = count + 2;
				i++;
			}

			if (count > maxLength) {
				return dest.subSequence(0, i - 1);
			}
		}

		{
			int i = 0;
			// Then adds the new characters one by one. With a limit of 12 and 10 already counted,
			// inserting "abc" reaches 13 at "c", so only "ab" is returned.
			while (count <= maxLength && i < source.length()) {
				if ((int) source.charAt(i) < 128)
					count = count + 1;
				else
					count = count + 2;
				i++;
			}

			if (count > maxLength) {
				return source.subSequence(0, i - 1);
			}
			return source.subSequence(0, i);
		}
	}
}
