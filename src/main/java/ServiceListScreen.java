import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Item rows in the list and entries in items are added together, so a selected row index is also
 * the index of that row's XML in items.
 */
public class ServiceListScreen
    extends ListScreen
    implements CommandListener
  {

  // screen commands
  private Command backCommand = null;

  // other member variables
  private AttachmentList items = null;
  private String xml = "";
  private String title = "";
  private int tagStart = 0;
  /**
   * The first extractTag search starts at index 1; every later call starts where the previous
   * match ended.
   */
  private int tagEnd = 1;

  public ServiceListScreen(String xml, String title)
    {
    super(title, List.IMPLICIT,StyleSheet.screenFadeStyle);
    this.xml = xml;
    this.title = title;
    buildItems();
    }

  /** parses and returns the substring for the specified
    * tag anywhere within the string xml.
    * Sets tagStart and tagEnd to where string was found.
    * Can be called repeatedly to parse all items from an
    * enclosing tag.
    */
  public String extractTag(String tagName)
    {
    String tagText = "";
    try
      {
      // to extract value of inner tag:
      String open = "<" + tagName;
      // Searching from the previous tagEnd means repeated calls return successive tags in document
      // order. When no opening tag remains, tagStart is -1, substring throws, and the caller gets
      // "".
      tagStart = xml.indexOf(open,tagEnd);
      String close = "</" + tagName + ">";
      tagEnd = xml.indexOf(close,tagStart);

      // If there is no closing tag, the element is taken to be self-closing and ends after "/>".
      if(tagEnd > 0)
        tagEnd = tagEnd + close.length();
      else
        {
        close = "/>";
        tagEnd = xml.indexOf(close,tagStart) + close.length();
        }

      tagText = xml.substring(tagStart, tagEnd);
      }
    catch (Exception ioe)
      { /* no tag found */ }

    return tagText;
    }

  private void buildItems()
    {
    try
      {
      XmlTreeParser xtp = new XmlTreeParser();
      ElementNode root = xtp.parseString(xml);
      XmlTreeParser xtp2 = null;
      String tagValue = null;

      String shortName = root.getName();
      int count = root.getChildCount();

      items = new AttachmentList();
      for(int t=0;t<count;t++)
        {
        ElementNode en = root.getChild(t);
        String n = en.getName();
        ElementNode en1 = en.getChild(0);
        // Only "Itm" children become rows. Any other child adds neither a row nor an items entry.
        if (n.equals("Itm"))
          {
          // NOTE: coding limitation here.  If we create multiple
          // service lists from same name space, they will share same extractTag!
          appendItem(en1.getValue(), Utils.loadImage(Icons.serviceIcon), StyleSheet.listItemStyle);
          en1 = en.getChild(1);
          // This must follow appendItem so that items stays index-aligned with the visible rows.
          items.add(extractTag("SItf"));
          }
        }

      // if no items at this level, tell the user
      if (items.size()==0) new
        InfoScreen(title, LocaleStrings.getString(324),
        "AllianceServiceScreen","",500,3000);

      backCommand = new Command(LocaleStrings.getString(54),Command.EXIT,1);

      this.addCommand(backCommand);
      this.setCommandListener(this);
      // Registered under this key so that the back command can drop it from the cache.
      AppState.screenRegistry.put("AllianceSubServiceScreen",this);
      }
    catch (Exception e)
      {
      // Keep the screen leavable even when its XML is incomplete.
      if (backCommand == null)
        {
        backCommand = new Command(LocaleStrings.getString(54),Command.EXIT,1);
        this.addCommand(backCommand);
        this.setCommandListener(this);
        AppState.screenRegistry.put("AllianceSubServiceScreen",this);
        }
      }
    }

  public void commandAction(Command c, Displayable d)
    {
    try
      {
      int focus = this.getSelectedIndex();

      if(c == selectCommand)
        {
        String focussedItem = (String)items.get(focus);
        XmlTreeParser xtp = new XmlTreeParser();
        ElementNode root = xtp.parseString(focussedItem);
        ElementNode leaf = null;

        // first see if we are dealing SubServiceList or with an XmlForm
        String name = root.getAttribute("nam");
        String title = root.getAttribute("tle");
        // An "AutoScreen" entry runs its action at once instead of opening a form.
        if (name.equals("AutoScreen"))
          {
          /****
          * Turn service into direct action command
          * Types: pll - phone link href
          *        url - url to call
          */
          leaf = root.getChild(0);
          String type = leaf.getAttribute("typ");

          if (type.equals("pll"))
            {
            AppState.paused = true;
            // A non-numeric "tot" makes parseInt throw, and the catch below ignores the selection
            // silently.
            Utils.handleRequest(title, leaf.getAttribute("fmt"), Integer.parseInt(leaf.getAttribute("tot")), true);
            }
          else
          if (type.equals("url"))
            {
            // just load the url
            AppState.midlet.platformRequest(leaf.getAttribute("fmt"));
            }
          }
        else
          ScreenNavigator.showScreen(new XmlFormScreen(focussedItem,true));
        }
      else if(c == backCommand)
        {
        // Navigate to the parent first, then drop this screen from the cache.
        ScreenNavigator.navigateTo("AllianceServiceScreen");
        Utils.removeFromCache("AllianceSubServiceScreen");
        }
      }
    catch (Exception ioe) { /* do nothing */ }
    }

  }
