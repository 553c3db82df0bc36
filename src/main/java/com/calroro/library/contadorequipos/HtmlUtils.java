/*
 * Static helpers for building and sharing report text. escapeHtml encodes a string one char at a
 * time through escapeChar into HTML entities, isNumeric checks that a string holds only digits,
 * and shareText hands plain text to the system share chooser. The methods keep no state, and the
 * only call between them is escapeHtml calling escapeChar.
 */
package com.calroro.library.contadorequipos;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class HtmlUtils
{
    /**
     * Returns the character itself unless the switch has an entity for it, so only the listed
     * characters are ever rewritten; for example '<' gives "&lt;" and 'a' gives "a".
     */
    private static String escapeChar(char ch)
    {
        String result = String.valueOf(ch);

        // & is escaped so that entity-like text prints literally, < and > so the text cannot open
        // or close tags, and the double quote so the result can sit inside attribute values. The
        // single quote has no case and passes through unchanged.
        switch (ch)
        {
            case '&':
                result = "&amp;";
                break;
            case '<':
                result = "&lt;";
                break;
            case '>':
                result = "&gt;";
                break;
            case '"':
                result = "&quot;";
                break;
// ISO 8859 - 1
            case 0xc0:
                // Every char from 0xC0 to 0xFF has a case mapping it to a named entity, so these
                // letters survive even when the page is read with a charset other than the
                // declared UTF-8; chars below 0xC0 other than the four above pass through.
                result = "&Agrave;";
                break;
            case 0xc1:
                result = "&Aacute;";
                break;
            case 0xc2:
                result = "&Acirc;";
                break;
            case 0xc3:
                result = "&Atilde;";
                break;
            case 0xc4:
                result = "&Auml;";
                break;
            case 0xc5:
                result = "&Aring;";
                break;
            case 0xc6:
                result = "&AElig;";
                break;
            case 0xc7:
                result = "&Ccedil;";
                break;
            case 0xc8:
                result = "&Egrave;";
                break;
            case 0xc9:
                result = "&Eacute;";
                break;
            case 0xca:
                result = "&Ecirc;";
                break;
            case 0xcb:
                result = "&Euml;";
                break;
            case 0xcc:
                result = "&Igrave;";
                break;
            case 0xcd:
                result = "&Iacute;";
                break;
            case 0xce:
                result = "&Icirc;";
                break;
            case 0xcf:
                result = "&Iuml;";
                break;
            case 0xd0:
                result = "&ETH;";
                break;
            case 0xd1:
                result = "&Ntilde;";
                break;
            case 0xd2:
                result = "&Ograve;";
                break;
            case 0xd3:
                result = "&Oacute;";
                break;
            case 0xd4:
                result = "&Ocirc;";
                break;
            case 0xd5:
                result = "&Otilde;";
                break;
            case 0xd6:
                result = "&Ouml;";
                break;
            // 0xD7 and 0xF7 sit inside the letter range but are signs, hence &times; and &divide;
            // instead of letter entities.
            case 0xd7:
                result = "&times;";
                break;
            case 0xd8:
                result = "&Oslash;";
                break;
            case 0xd9:
                result = "&Ugrave;";
                break;
            case 0xda:
                result = "&Uacute;";
                break;
            case 0xdb:
                result = "&Ucirc;";
                break;
            case 0xdc:
                result = "&Uuml;";
                break;
            case 0xdd:
                result = "&Yacute;";
                break;
            case 0xde:
                result = "&THORN;";
                break;
            case 0xdf:
                result = "&szlig;";
                break;
            case 0xe0:
                result = "&agrave;";
                break;
            case 0xe1:
                result = "&aacute;";
                break;
            case 0xe2:
                result = "&acirc;";
                break;
            case 0xe3:
                result = "&atilde;";
                break;
            case 0xe4:
                result = "&auml;";
                break;
            case 0xe5:
                result = "&aring;";
                break;
            case 0xe6:
                result = "&aelig;";
                break;
            case 0xe7:
                result = "&ccedil;";
                break;
            case 0xe8:
                result = "&egrave;";
                break;
            case 0xe9:
                result = "&eacute;";
                break;
            case 0xea:
                result = "&ecirc;";
                break;
            case 0xeb:
                result = "&euml;";
                break;
            case 0xec:
                result = "&igrave;";
                break;
            case 0xed:
                result = "&iacute;";
                break;
            case 0xee:
                result = "&icirc;";
                break;
            case 0xef:
                result = "&iuml;";
                break;
            case 0xf0:
                result = "&eth;";
                break;
            case 0xf1:
                result = "&ntilde;";
                break;
            case 0xf2:
                result = "&ograve;";
                break;
            case 0xf3:
                result = "&oacute;";
                break;
            case 0xf4:
                result = "&ocirc;";
                break;
            case 0xf5:
                result = "&otilde;";
                break;
            case 0xf6:
                result = "&ouml;";
                break;
            case 0xf7:
                result = "&divide;";
                break;
            case 0xf8:
                result = "&oslash;";
                break;
            case 0xf9:
                result = "&ugrave;";
                break;
            case 0xfa:
                result = "&uacute;";
                break;
            case 0xfb:
                result = "&ucirc;";
                break;
            case 0xfc:
                result = "&uuml;";
                break;
            case 0xfd:
                result = "&yacute;";
                break;
            case 0xfe:
                result = "&thorn;";
                break;
            case 0xff:
                result = "&yuml;";
                break;
        }

        return result;
    }

    /**
     * Returns true for the empty string since the loop never runs, and false at the first
     * non-digit. Character.isDigit also accepts digits from other scripts, not only 0 to 9. A
     * sign, decimal point or space makes the result false, and a null argument throws
     * NullPointerException.
     */
    public static boolean isNumeric(String text)
    {
        for (int i = 0; i < text.length(); i++)
        {
            if (!Character.isDigit(text.charAt(i)))
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Builds an ACTION_SEND intent of type text/plain with subject and body extras and wraps it in
     * a chooser titled chooserTitle, so the user picks the receiving app. Any exception from
     * starting the activity is swallowed and shown only as an Error toast.
     */
    public static void shareText(Context context, String subject, String text, String chooserTitle)
    {
        try
        {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, subject).putExtra(Intent.EXTRA_TEXT, text);
            context.startActivity(Intent.createChooser(intent, chooserTitle));
        }
        catch (Exception ignored)
        {
            Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Walks the string char by char, so a surrogate pair is copied as two unchanged chars. An
     * empty string returns an empty string, and a null argument throws NullPointerException.
     */
    public static String escapeHtml(String str)
    {
        String newText = "";
        char[] charArray = str.toCharArray();

        for (char ch : charArray)
        {
            newText += escapeChar(ch);
        }

        return newText;
    }
}
