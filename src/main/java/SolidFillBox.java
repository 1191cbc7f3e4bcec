/*
 * Shape that fills its bounds with one color. It resolves the color from its ColorValue the first
 * time it is painted and then drops the source. read and write keep the same order: base data,
 * color, source object, resolved flag. The no-argument constructor leaves every field unset until
 * read fills it.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public class SolidFillBox extends BaseShape
{
 private int fillColor;
 private ColorValue colorSource;
 private boolean colorResolved;

 public SolidFillBox( ColorValue colorSource )
 {
  this.colorSource = colorSource;
  this.colorResolved = false;
 }

 public void drawShape( int x, int y, int width, int height, Graphics graphics )
 {
  // Resolve the color once on first paint, then drop the source.
  if( !colorResolved )
  {
   fillColor = colorSource.resolveColor();
   colorResolved = true;
   colorSource = null;
  }
  graphics.setColor( fillColor );
  graphics.fillRect( x, y, width, height );
 }

 public SolidFillBox()
 {
 }

 public void read( DataInputStream in ) throws IOException
 {
  super.read( in );
  fillColor = in.readInt();
  colorSource = (ColorValue) Serializer.readObject( in );
  colorResolved = in.readBoolean();
 }

 public void write( DataOutputStream out ) throws IOException
 {
  super.write( out );
  out.writeInt( fillColor );
  // After the first paint colorSource is null here, and the stored flag keeps a restored box from
  // calling resolveColor on it.
  Serializer.writeObject( colorSource, out );
  out.writeBoolean( colorResolved );
 }
}
