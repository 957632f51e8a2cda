/**
 * Applet that sets up the navigation view: it reads colors and arrow image names from parameters,
 * loads the images and waits for them, then lays out the tree component with hidden scrollbars and
 * loads navText.txt into it. setSelection lets the hosting page mark the entry for a URL.
 */
public class NavBar extends java.applet.Applet {

	JohnNav nav;

	public void init() {

		java.awt.Color cbkColor = null ;
		String XbkColor = getParameter("bkColor");
		// Colors are RGB given as hex strings; missing ones default to white background, black
		// text, blue rollover and black selection.
		if (XbkColor != null) cbkColor = new java.awt.Color(Integer.parseInt(XbkColor, 16));
		if (cbkColor == null) cbkColor = java.awt.Color.white;
		setBackground(cbkColor);

		java.awt.Color cfgColor = null;
		String XfgColor = getParameter("fgColor");
		if (XfgColor != null) cfgColor = new java.awt.Color(Integer.parseInt(XfgColor, 16));
		if (cfgColor == null) cfgColor = java.awt.Color.black;
		setForeground(cfgColor);
		JohnNode.fg = cfgColor;

		java.awt.Color crolloverColor = null;
		String XrolloverColor = getParameter("rolloverColor");
		if (XrolloverColor != null) crolloverColor = new java.awt.Color(Integer.parseInt(XrolloverColor, 16));
		if (crolloverColor == null) crolloverColor = java.awt.Color.blue;
		JohnNode.roll = crolloverColor;

		java.awt.Color cselectionColor = null;
		String XselectionColor = getParameter("selectionColor");
		if (XselectionColor != null) cselectionColor = new java.awt.Color(Integer.parseInt(XselectionColor, 16));
		if (cselectionColor == null) cselectionColor = java.awt.Color.black;
		JohnNode.selection = cselectionColor;

		setLayout(new java.awt.BorderLayout());

		// Leaf entries open pages through this applet, so it is set before the tree exists.
		JohnNode.app = this;

		String closed = getParameter("arrow");
		if (closed == null) closed = "arrow.gif";

		String open = getParameter("arrowp");
		if (open == null) open = "arrowp.gif";

		java.awt.MediaTracker tracker = new java.awt.MediaTracker(this);

		JohnNode.closed = getImage(getCodeBase(), closed);
		JohnNode.expand = getImage(getCodeBase(), open);

		try {
			JohnNode.closed = getImage(getCodeBase(), closed);
		} catch (Exception e) {
			JohnNode.closed = createImage(16, 15);
		}

		try {
			JohnNode.expand = getImage(getCodeBase(), open);
		} catch (Exception e) {
			JohnNode.expand = createImage(16, 15);
		}

		tracker.addImage(JohnNode.expand, 0);
		tracker.addImage(JohnNode.closed, 1);

		// Blocks until both arrow images finish loading or fail.
		try { tracker.waitForAll(); } catch (Exception e) { };

		// Both bars start hidden; the tree view shows the vertical one when its content is taller
		// than the applet.
		java.awt.Scrollbar horz = new java.awt.Scrollbar(java.awt.Scrollbar.HORIZONTAL);
		horz.setVisible(false);
		add("South", horz);
		java.awt.Scrollbar vert = new java.awt.Scrollbar(java.awt.Scrollbar.VERTICAL);
		vert.setVisible(false);
		add("East", vert);

		nav = new JohnNav(vert, horz);
		add("Center", nav);
		nav.setForeground(cfgColor);
		nav.setBackground(cbkColor);

		nav.parseFile("navText.txt", this);

	}

        /**
         * Compares the parts after the last colon of each URL: with a code base ending in
         * :8080/nav/ and a page ending in :8080/nav/a.html, the entry whose page is a.html is
         * marked. Pages whose tail doesn't contain the code base tail mark nothing.
         */
        public void setSelection(String pageURL) {

                if(nav != null) {

                        String thisURL = getCodeBase().toString();
                        int colon = thisURL.lastIndexOf(":");
                        thisURL = thisURL.substring(colon);

                        colon = pageURL.lastIndexOf(":");
                        pageURL = pageURL.substring(colon);
                        int start = pageURL.indexOf(thisURL);

                        if(start != -1) { nav.setSelection(pageURL.substring(start+thisURL.length())); }
                }
        }

}
