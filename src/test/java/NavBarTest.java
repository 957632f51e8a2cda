/*
 * Tests NavBar by running it through the AppletViewer host in a real frame, with a fresh temporary
 * codebase for each test. open() writes the nav text, captures System.out, starts the bar and
 * waits until it has been painted; close() undoes both after each test. Mouse input is dispatched
 * straight to the nav panel on the event thread, and rows are located by multiples of textHeight
 * plus vgap. Pages shown by the host come back as "target: url" lines in the captured output,
 * which the tests compare as text.
 */
import static org.junit.Assert.*;

public class NavBarTest {

   /**
    * Put first in most nav texts so that each entry's <F1> tag names a defined font.
    */
   static final String FONT = "<F1=SansSerif,12,plain>\n";

   @org.junit.Rule
   public org.junit.rules.TemporaryFolder folder = new org.junit.rules.TemporaryFolder();

   /**
    * Kept so that close() can restore the real stream after open() has redirected it into out.
    */
   java.io.PrintStream stdout = System.out;
   java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
   /**
    * Used only for waitForIdle, so that queued events and repaints are done before a test asserts
    * anything.
    */
   java.awt.Robot robot = new java.awt.Robot();
   NavBar bar;

   /**
    * Needed only to declare AWTException, because the Robot field initializer can throw it.
    */
   public NavBarTest() throws java.awt.AWTException { }

   /** Writes navText.txt into a new codebase and starts NavBar there through the host, as the program does. */
   JohnNav open(String navText, String... params) throws Exception {

      java.nio.file.Files.writeString(folder.getRoot().toPath().resolve("navText.txt"), navText);
      // AppletViewer takes the codebase folder first and then name=value params, splitting each at
      // its first '='; open(text, "bkColor=FFFFEE") gives {root, "bkColor=FFFFEE"}.
      String[] args = new String[params.length + 1];
      args[0] = folder.getRoot().getPath();
      System.arraycopy(params, 0, args, 1, params.length);

      // Redirected before the bar starts, so messages printed while init() reads navText.txt are
      // captured too; autoflush lets out.toString() see each println at once.
      System.setOut(new java.io.PrintStream(out, true));
      bar = AppletViewer.open(args);
      robot.waitForIdle();
      assertNotNull("the panel was never painted", bar.nav.g);
      return bar.nav;
   }

   @org.junit.After
   public void close() {
      System.setOut(stdout);
      // bar is null if open() failed before assigning it; its parent is the Frame that
      // AppletViewer.open added it to.
      if (bar != null) ((java.awt.Window) bar.getParent()).dispose();
   }

   void mouse(int id, int x, int y) throws Exception {
      // invokeAndWait blocks until the panel has handled the event on the event thread: no
      // modifiers, one click, left button.
      java.awt.EventQueue.invokeAndWait(() -> bar.nav.dispatchEvent(new java.awt.event.MouseEvent(bar.nav, id, 0, 0, x, y, 1, false, java.awt.event.MouseEvent.BUTTON1)));
      robot.waitForIdle();
   }

   void press(JohnNode node, int row) throws Exception {
      // drawX + 2 lands just inside the left edge of the entry's text.
      mouse(java.awt.event.MouseEvent.MOUSE_PRESSED, node.drawX + 2, middle(node, row));
   }

   /** The y of the middle of a one-line row of the same font as node. */
   int middle(JohnNode node, int row) {
      // Holds only when every row above is one line high; with textHeight 15 and vgap 2, row 2
      // gives 2 * 17 + 7 = 41.
      return row * (node.textHeight + JohnNode.vgap) + node.textHeight / 2;
   }

   JohnNode child(JohnNode node, int I) {
      return (JohnNode) node.children.elementAt(I);
   }

   @org.junit.Test
   public void initReadsParamsAndBuildsTree() throws Exception {

      JohnNav nav = open("<F1=Serif,14,italic>\n<1>Home<F1><index.html>\n<1>Two@Lines<F1><two.html>\n<1>Docs<F1>\n"
         + "<2>Guide<F1><guide.html>\n<3>Deep<F1><deep.html>\n<2>Faq<F1><faq.html>\n<1>Last<F1><last.html>\n",
         "bkColor=FFFFEE", "fgColor=102030");

      assertEquals(new java.awt.Color(0xFFFFEE), bar.getBackground());
      assertEquals(new java.awt.Color(0xFFFFEE), nav.getBackground());
      // fg is read through the class, so one value serves every node; roll and selection are
      // expected to default when no param sets them.
      assertEquals(new java.awt.Color(0x102030), JohnNode.fg);
      assertEquals(java.awt.Color.blue, JohnNode.roll);
      assertEquals(java.awt.Color.black, JohnNode.selection);

      assertEquals(4, nav.root.children.size());
      JohnNode home = child(nav.root, 0), two = child(nav.root, 1), docs = child(nav.root, 2);
      assertEquals("Home", home.label);
      assertEquals("index.html", home.htmlPage);
      // A heading with no page tag is expected to get an empty page, not null.
      assertEquals("", docs.htmlPage);
      assertEquals("Last", child(nav.root, 3).label);
      assertEquals(2, docs.children.size());
      assertEquals("Guide", child(docs, 0).label);
      assertEquals("Deep", child(child(docs, 0), 0).label);
      assertEquals("faq.html", child(docs, 1).htmlPage);

      assertEquals("Serif", home.font.getName());
      assertEquals(14, home.font.getSize());
      assertEquals(java.awt.Font.ITALIC, home.font.getStyle());
      assertEquals(java.awt.Font.BOLD | java.awt.Font.ITALIC, home.selfont.getStyle());
      assertEquals(14, home.selfont.getSize());

      // "Two@Lines" takes two lines: its second one ends just above Docs
      int docsTop = 3 * home.textHeight + 2 * JohnNode.vgap;
      // Three lines but only two gaps: the two lines of one entry have no vgap between them, so
      // docsTop - 1 is the last pixel of Two.
      assertSame(two, nav.nodeContains(docsTop - 1));
      assertSame(docs, nav.nodeContains(docsTop));
   }

   @org.junit.Test
   public void badLinesAreReportedAndSkipped() throws Exception {

      // Each of the three malformed lines should print one message and be dropped, leaving Good as
      // the only entry.
      JohnNav nav = open(FONT + "<F2 SansSerif,12,plain>\n<1 Broken\n<1>No font\n<1>Good<F1><good.html>\n");

      String printed = out.toString();
      assertTrue(printed, printed.contains("font definition without an equal sign"));
      assertTrue(printed, printed.contains("error - bad indent number"));
      assertTrue(printed, printed.contains("error - bad text"));
      assertEquals(1, nav.root.children.size());
      assertEquals("Good", child(nav.root, 0).label);
   }

   @org.junit.Test
   public void pressOpensHeadingsAndShowsPages() throws Exception {

      JohnNav nav = open(FONT + "<1>Docs<F1>\n<2>Guide<F1><guide.html>\n<2>Blank<F1>\n<1>Home<F1><index.html>\n");
      JohnNode docs = child(nav.root, 0), guide = child(docs, 0), blank = child(docs, 1);

      // Pressing Docs shows its children; pressing it again later hides them.
      mouse(java.awt.event.MouseEvent.MOUSE_PRESSED, 2, middle(docs, 0));
      assertTrue(guide.visible);

      press(guide, 1);
      // trim drops the println newline; the page is shown in the "Main" target at codebase plus
      // htmlPage.
      assertEquals("Main: " + bar.getCodeBase() + "guide.html", out.toString().trim());
      assertTrue(guide.currentPage);

      // Blank has no page, so nothing is printed and guide stays the current page.
      press(blank, 2);
      assertEquals("Main: " + bar.getCodeBase() + "guide.html", out.toString().trim());
      assertTrue(guide.currentPage);
      assertFalse(blank.currentPage);

      press(docs, 0);
      assertFalse(guide.visible);
   }

   @org.junit.Test
   public void hoverMarksEntryForRollover() throws Exception {

      JohnNav nav = open(FONT + "<1>Home<F1><index.html>\n<1>About<F1><about.html>\n");
      JohnNode home = child(nav.root, 0), about = child(nav.root, 1);

      mouse(java.awt.event.MouseEvent.MOUSE_MOVED, home.drawX + 2, middle(home, 0));
      assertTrue(home.drawSelected);
      mouse(java.awt.event.MouseEvent.MOUSE_MOVED, about.drawX + 2, middle(about, 1));
      assertTrue(about.drawSelected);
      assertFalse(home.drawSelected);
      // Five pixels past the right end of About's text, which counts as outside it.
      mouse(java.awt.event.MouseEvent.MOUSE_MOVED, about.drawX + about.drawWidth + 5, middle(about, 1));
      assertFalse(about.drawSelected);

      mouse(java.awt.event.MouseEvent.MOUSE_MOVED, home.drawX + 2, middle(home, 0));
      mouse(java.awt.event.MouseEvent.MOUSE_EXITED, 300, 300);
      assertFalse(home.drawSelected);
   }

   @org.junit.Test
   public void setSelectionMarksPageUnderCodebase() throws Exception {

      JohnNav nav = open(FONT + "<1>A<F1><a.html>\n<1>Docs<F1>\n<2>B<F1><b.html>\n");
      JohnNode a = child(nav.root, 0), b = child(child(nav.root, 1), 0);

      java.awt.EventQueue.invokeAndWait(() -> bar.setSelection(bar.getCodeBase() + "a.html"));
      assertTrue(a.currentPage);

      java.awt.EventQueue.invokeAndWait(() -> bar.setSelection(bar.getCodeBase() + "b.html"));
      assertTrue(b.currentPage);
      assertFalse(a.currentPage);

      // A URL outside the codebase is expected to leave the selection where it was.
      java.awt.EventQueue.invokeAndWait(() -> bar.setSelection("http://elsewhere/a.html"));
      assertTrue(b.currentPage);
   }

   @org.junit.Test
   public void scrollbarFollowsTreeHeight() throws Exception {

      StringBuilder text = new StringBuilder(FONT + "<1>Docs<F1>\n");
      for (int I = 1; I <= 30; I++)
         text.append("<2>Page " + I + "<F1><p" + I + ".html>\n");
      JohnNav nav = open(text.toString());
      JohnNode docs = child(nav.root, 0);

      press(docs, 0);
      assertTrue(nav.vert.isVisible());
      // Docs plus its 30 one-line pages make 31 rows of equal pitch.
      assertEquals(31 * (docs.textHeight + JohnNode.vgap), nav.vert.getMaximum());

      press(docs, 0);
      assertFalse(nav.vert.isVisible());

      press(docs, 0);
      // After scrolling down five rows, a press at row 0 on screen lands on content row 5, which
      // is Page 5.
      java.awt.EventQueue.invokeAndWait(() -> nav.vert.setValue(5 * (docs.textHeight + JohnNode.vgap)));
      press(child(docs, 0), 0);
      assertEquals("Main: " + bar.getCodeBase() + "p5.html", out.toString().trim());
   }
}
