package com.a.a.log;

import android.util.Log;

/**
 * Simple logging helper of the billing library.
 */
public final class BillingLog {

   /**
    * Formats a debugging string; nothing is logged.
    * @param tag the TAG of this class.
    * @param text the text of the message.
    */
   public static final void debug( String tag, String text)
   {
      String s = String.format("[%s]: %s", tag, text);
   }
   
   /**
    * Formats an info string; nothing is logged.
    * @param tag the TAG of this class.
    * @param text the text of the message.
    */
   public static final void info(String tag, String text)
   {
      String s = String.format("[%s]: %s", tag, text);
   }

   /**
    * Prints a warning.
    * @param tag the tag that this is a message from.
    * @param text the text of the message.
    */
   public static final void warn(String tag, String text)
   {
      String s = String.format("[%s]: %s", tag, text);
      // Warnings and errors always use the fixed tag "RoboBillingLibrary". The tag argument only
      // appears inside the message text.
      Log.w( "RoboBillingLibrary", s );
   }
   
   /**
    * Prints an error.
    * @param tag The tag of the error.
    * @param text The text to print.
    * @param e the exception; it is passed to the format but not printed.
    */
   public static void logError(String tag, String text, Exception e)
   {
      // String.format ignores arguments beyond its placeholders, so ("Net", "timeout", e) yields
      // "[Net]: timeout".
      String s = String.format("[%s]: %s", tag, text, e);
      Log.e( "RoboBillingLibrary", s );      
   }

}
