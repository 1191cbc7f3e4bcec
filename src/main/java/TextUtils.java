/*
 * String helpers for splitting, replacing and wrapping text to a pixel width with a given Font.
 * wrapText splits on line breaks itself and hands each segment too wide for its line to
 * wrapLineInto, which breaks greedily at spaces or tabs. In both, the first line may use width and
 * every later line widthRemainder.
 */
import javax.microedition.lcdui.Font;

public final class TextUtils
{

 /**
  * Splits on every occurrence of c and keeps empty pieces, so "a,,b," gives {"a","","b",""}.
  * Without c, the result is the original string alone.
  */
 public static String [] splitString( String s, char c )
 {
  char chars[] = s.toCharArray();
  int start = 0;
  AttachmentList v = null;

  for( int i = 0; i < chars.length; ++i )
  {
   if( chars[i] == c )
   {
    if( v == null )
     v = new AttachmentList();

    v.add( new String( chars, start, i - start ) );
    start = i + 1;
   }
  }

  if( v == null )
   return new String [] { s };
  else
  {
   v.add( new String( chars, start, chars.length - start ) );
   return (String []) (String []) v.toArray( new String [v.size()] );
  }
 }

 public static String [] wrapText( String text, Font font, int width, int widthRemainder )
 {
  // Non-positive widths leave the text unwrapped as a single line.
  if( width <= 0 || widthRemainder <= 0 )
   return new String [] { text };

  boolean isDoubleLine = text.indexOf( '\n' ) != -1;
  int textWidth = font.stringWidth( text );
  if( textWidth <= width && !isDoubleLine )
   return new String [] { text };

  AttachmentList v = new AttachmentList();
  if( !isDoubleLine )
  {
   wrapLineInto( text, font, textWidth, width, widthRemainder, v );
  } else
  {
   char chars[] = text.toCharArray();
   int start = 0, count = 0;
   char prevChar = ' ';
   int w = width;

   for( int i = 0; i < chars.length; ++i )
   {
    char c = chars[i];
    // A \r directly before \n counts as one break; the \r is left out of the segment and the \n is
    // skipped below.
    boolean isDOS = c == '\r' && i < chars.length - 1 && chars[i + 1] == '\n';
    if( c == '\n' || i == chars.length - 1 || isDOS )
    {
     ++count;
     String sub = null;
     // The last segment keeps its final character unless it is a newline.
     if( i == chars.length - 1 && c != '\n' )
      sub = new String( chars, start, i + 1 - start );
     else
      sub = new String( chars, start, i - start );

     int subWidth = font.stringWidth( sub );
     if( subWidth <= w )
      v.add( sub );
     else
      wrapLineInto( sub, font, subWidth, w, widthRemainder, v );

     w = widthRemainder;
     if( isDOS )
      ++i;

     start = i + 1;
     prevChar = c;
    }
   }

   // A trailing break after at least two segments adds an empty final line, so "ab\ncd\n" gives
   // {"ab","cd",""}.
   if( count > 1 && ( prevChar == '\n' || prevChar == '\r' && chars[chars.length - 1] == '\n' ) )
    v.add( "" );
  }

  return (String []) (String []) v.toArray( new String [v.size()] );
 }

 /**
  * Greedy wrap. Once the running width reaches the limit, the line ends at the last space or tab,
  * which is dropped, or before the current character if the line has neither.
  */
 public static void wrapLineInto( String s, Font font, int w, int width, int widthRemainder, AttachmentList v )
 {
  char chars[] = s.toCharArray();
  int start = 0, start_local = -1, lineWidth = 0, lineWidthLocal = 0;

  for( int i = 0; i < chars.length; ++i )
  {
   char c = chars[i];
   lineWidth += font.charWidth( c );

   if( c == '\n' )
   {
    v.add( new String( chars, start, i - start ) );
    start_local = -1;
    lineWidth = 0;
    start = i + 1;
    i = start;
    width = widthRemainder;
    continue;
   }

   if( lineWidth >= width && i > 0 )
   {
    if( start_local == -1 )
    {
     v.add( new String( chars, start, i - start ) );
     lineWidth = font.charWidth( c );
     start = i;
    } else
    {
     // Subtracting the width measured up to the space leaves only the width of the word carried to
     // the next line.
     lineWidth -= lineWidthLocal;
     v.add( new String( chars, start, start_local - start ) );
     start = start_local + 1;
     start_local = -1;
    }
    width = widthRemainder;
   } else if( c == ' ' || c == '\t' )
   {
    start_local = i;
    lineWidthLocal = lineWidth;
   }
  }

  v.add( new String( chars, start, chars.length - start ) );
 }

 /**
  * Replaces each non-overlapping match from left to right, so replacing "aa" with "b" in "aaa"
  * gives "ba". Text without a match comes back unchanged.
  */
 public static String replaceAll( String text, String search, String replacement )
 {
  int i = text.indexOf( search );
  if( i != -1 )
  {
   StringBuffer buf = new StringBuffer();
   int b = 0;

   do
   {
    buf.append( text.substring( b, i ) ).append( replacement );
    b = i + search.length();
    i = text.indexOf( search, b );
   }
   while( i != -1 );

   buf.append( text.substring( b ) );
   text = buf.toString();
  }

  return text;
 }
}
