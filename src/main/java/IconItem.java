/*
 * Text item that can carry an image placed left, right, above, below or centered on its text.
 * layout measures the image and the text laid out by the superclass, then stores the combined
 * size, the text's downward shift (verticalOffset) and the image's draw position (drawX, drawY).
 * paint reuses those stored values, so layout must run after any change to the image, alignment or
 * text. loadAttributes maps a style's position and image path onto these fields, resolving the
 * path through the nearest MenuList ancestor.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class IconItem extends TextItem {
    protected Image image;
    /**
     * Image placement: 4 is beside on the left, 8 beside on the right, 16 above and 32 below. Any
     * other value, such as the 3 that loadAttributes can set, is stacked like above or below in
     * layout, but paint leaves the text where it is.
     */
    protected int alignment = 4;
    protected int imageHeight;
    protected int imageWidth;
    /**
     * Downward shift of the text when an image beside it is taller than the text.
     */
    protected int verticalOffset;
    protected boolean textVisible = true;
    /**
     * Image position relative to the item's origin; layout computes it and paint adds it to the
     * paint coordinates.
     */
    protected int drawX;
    protected int drawY;

    public IconItem(String text, Image image) {
        this(null, text, image, null);
    }

    public IconItem(String text, Image image, AttributeTable style) {
        this(null, text, image, style);
    }

    public IconItem(String title, String text, Image image, AttributeTable style) {
        super(title, text, 1, style);
        if (image != null) {
            setImage(image);
        }
    }

    protected String getTagName() {
        return "icon";
    }

    protected void layout(int firstLineWidth, int lineWidth) {
        if(this.image == null) {
            super.layout(firstLineWidth, lineWidth);
        } else {
            this.imageWidth = this.image.getWidth();
            this.imageHeight = this.image.getHeight();
            int imageOffsetY = 0;
            if(this.alignment != 4 && this.alignment != 8) {
                // image above or below the text
                this.imageHeight += verticalGap;
                // With hidden text, the stacked size comes from the image alone.
                if(this.textVisible) {
                    super.layout(firstLineWidth, lineWidth);
                } else {
                    height = 0;
                    this.width = 0;
                }

                // Stacked layout: the height is the text plus the image and its gap, and the width
                // is the wider of the two.
                this.height += this.imageHeight;
                if(this.imageWidth > this.width) {
                    this.width = this.imageWidth;
                }
            } else {
                // image beside the text
                this.imageWidth += horizontalGap;
                // The text is laid out in the width left after the image and its gap.
                // firstLineWidth keeps this reduced value for the fill-width and imageX steps
                // below.
                firstLineWidth -= this.imageWidth;
                lineWidth -= this.imageWidth;
                if(this.textVisible) {
                    super.layout(firstLineWidth, lineWidth);
                } else {
                    this.width = 0;
                    this.height = this.imageHeight;
                }

                int verticalLayout;
                if(this.imageHeight > this.height) {
                    // Bits 16 and 32 of layoutFlags choose vertical placement. Both set or neither
                    // set centers, 32 alone aligns to the bottom, and 16 alone aligns to the top.
                    // For a 20-pixel image beside 12 pixels of text, centering gives
                    // verticalOffset (20 - 12) / 2 = 4.
                    verticalLayout = this.layoutFlags & 48;
                    if(verticalLayout != 48 && verticalLayout != 0) {
                        if(verticalLayout == 32) {
                            this.verticalOffset = this.imageHeight - this.height;
                        } else {
                            this.verticalOffset = 0;
                        }
                    } else {
                        this.verticalOffset = (this.imageHeight - this.height) / 2;
                    }

                    // The item grows to the image height, and the text is moved by verticalOffset
                    // rather than moving the image.
                    this.height = this.imageHeight;
                } else if(this.height > this.imageHeight) {
                    // When the text is taller than the image, the text stays at 0 and the image is
                    // shifted by imageOffsetY, using the same bit rules.
                    this.verticalOffset = 0;
                    verticalLayout = this.layoutFlags & 48;
                    if(verticalLayout != 48 && verticalLayout != 0) {
                        if(verticalLayout == 32) {
                            imageOffsetY = this.height - this.imageHeight;
                        }
                    } else {
                        imageOffsetY = (this.height - this.imageHeight) / 2;
                    }
                } else {
                    this.verticalOffset = 0;
                }

                // A fill-width item with its image on the right takes the whole reduced width, so
                // the image lands at the right edge instead of right after the text.
                if(this.fillWidth && this.alignment == 8) {
                    this.width = firstLineWidth;
                }

                // Both beside cases add the image and its gap back onto the text width.
                this.width += this.imageWidth;
            }

            int imageX = 0;
            int imageY = imageOffsetY;
            // Left-aligned images stay at x 0; right-aligned ones start where the reduced text
            // width ends.
            if(this.alignment != 4) {
                if(this.alignment == 8) {
                    imageX = firstLineWidth;
                } else {
                    if(this.fillWidth) {
                        // The image is centered over the available width. Subtraction binds
                        // tighter than the shift, so a 100-pixel line and a 30-pixel image give
                        // (100 - 30) >> 1 = 35.
                        imageX = firstLineWidth - this.imageWidth >> 1;
                    } else {
                        imageX = this.width - this.imageWidth >> 1;
                    }

                    if(this.alignment == 32) {
                        // For an image below the text, imageHeight already includes verticalGap,
                        // so the image starts exactly at the text height.
                        imageY += this.height - this.imageHeight;
                    }
                }
            }

            this.drawX = imageX;
            this.drawY = imageY;
        }
    }

    public void paint(int x, int y, int leftBorder, int rightBorder, Graphics graphics) {
        if(this.image != null) {
            // Anchor 20 is Graphics.TOP | Graphics.LEFT, so drawX and drawY give the image's
            // top-left corner.
            graphics.drawImage(this.image, x + this.drawX, y + this.drawY, 20);
            // The text is then moved clear of the image. For 4 it moves right past the image, for
            // 8 its right border is pulled in, and for 16 it moves below the image. For 32 and any
            // other value it stays at the item origin.
            if(this.alignment == 4) {
                x += this.imageWidth;
                leftBorder += this.imageWidth;
                y += this.verticalOffset;
            } else if(this.alignment == 8) {
                rightBorder -= this.imageWidth;
                y += this.verticalOffset;
            } else if(this.alignment == 16) {
                y += this.imageHeight;
            }
        }

        if(this.textVisible) {
            super.paint(x, y, leftBorder, rightBorder, graphics);
        }

    }

    public void loadAttributes(AttributeTable style) {
        super.loadAttributes(style);
        // Style key 7 holds the image position from 0 to 4; any other number leaves alignment as
        // it was.
        Integer position = style.getInteger(7);
        if(position != null) {
            switch(position.intValue()) {
            case 0:
                this.alignment = 4;
                break;
            case 1:
                this.alignment = 8;
                break;
            case 2:
                this.alignment = 16;
                break;
            case 3:
                this.alignment = 32;
                break;
            case 4:
                this.alignment = 3;
                break;
            default:
                break;
            }
        }

        // Style key 6 holds an image path, which may need resolving against a menu.
        String path = style.getString(6);
        if(path != null) {
            FormItem child = this;

            FormItem ancestor;
            // Climbs to the nearest MenuList ancestor, stopping early at the topmost node. child
            // ends up as the node directly below that ancestor, and resolveResource receives it
            // along with the path.
            for(ancestor = this.parent; ancestor != null && !(ancestor instanceof MenuList) && ancestor.parent != null; ancestor = ancestor.parent) {
                child = ancestor;
            }

            if(ancestor instanceof MenuList) {
                path = ((MenuList)ancestor).resolveResource(path, child);
            }

            // A load that throws IOException or returns null keeps the current image.
            try {
                Image loaded = StyleSheet.loadImage(path, this, true);
                if(loaded != null) {
                    this.image = loaded;
                }
            } catch (IOException e) {
            }
        }

    }

    public void setImage(Image image) {
        this.setImageWithAttributes(image, null);
    }

    /**
     * The passed image is assigned after loadAttributes, so it replaces any image loaded from the
     * style's path, even when it is null.
     */
    public void setImageWithAttributes(Image image, AttributeTable style) {
        if(style != null) {
            this.loadAttributes(style);
        }

        this.image = image;
        this.invalidate();
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
        // Clearing laidOut marks the stored sizes and offsets as out of date until the next
        // layout.
        this.laidOut = false;
    }
}
