/*
 * Opens the news screen from the more tab and checks the list built from the feed the backend
 * serves. It then taps the second row and checks the content screen that the tap leads to. Feed
 * parsing goes through android.util.Xml, which the nested JdkSaxXml shadow replaces for this class
 * through the Config annotation, so the JDK's SAX parser reads the feed on the test host. A
 * backend is started before each test and closed after it.
 */
package com.galtevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Xml;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.feed.RssItem;

import backend.BackendServer;

import com.galtevia.main.ActivityMain;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * News from the more tab: the list shows the items of the feed that the app's server serves,
 * newest first, and a tap opens the item with its content.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NewsTest.JdkSaxXml.class)
public class NewsTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void newsListsTheServersFeedAndOpensAnItem() throws Exception {
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        AppTestSupport.tapMoreEntry(activity, R.id.textview_moremenu_news);
        // Waiting for a nonzero count as well as the view keeps the count check below from running
        // on a list that is not yet filled.
        AppTestSupport.idleUntil(() -> activity.findViewById(R.id.listview_news) != null
                && ((ListView) activity.findViewById(R.id.listview_news)).getCount() > 0);
        assertEquals(R.id.fragmentNews, activity.getNavController().getCurrentDestination().getId());

        // The stand-in publishes one item for each spot with a superforecast, newest first.
        ListView list = activity.findViewById(R.id.listview_news);
        assertEquals(7, list.getCount());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Titles come from the adapter's RssItem objects rather than from row views, so every
            // item counts even if its row is not laid out.
            titles.add(((RssItem) list.getItemAtPosition(i)).getTitle());
        }
        assertTrue(titles.toString(), titles.containsAll(List.of("Superforecast for Sankt Peter-Ording",
                "Superforecast for Tarifa Valdevaqueros", "Superforecast for Le Morne")));
        // The first laid-out row must show the adapter's first item, which ties view order to item
        // order.
        assertEquals(titles.get(0), ((TextView) list.getChildAt(0).findViewById(R.id.textview_news_title)).getText().toString());

        View row = list.getChildAt(1);
        String title = ((TextView) row.findViewById(R.id.textview_news_title)).getText().toString();
        assertEquals(titles.get(1), title);
        // Clicks as the list would for a tap on row 1, passing that row's view, its position and
        // its adapter id.
        list.performItemClick(row, 1, list.getItemIdAtPosition(1));
        AppTestSupport.idleUntil(() -> activity.getNavController().getCurrentDestination().getId() == R.id.fragmentNewsContent
                && activity.findViewById(R.id.textview_news_content) != null);
        assertEquals(title, ((TextView) activity.findViewById(R.id.textview_news_content_title)).getText().toString());
        // The spot name is the title minus its fixed prefix: Superforecast for Le Morne gives Le
        // Morne, and the content must then begin with Le Morne, a space and an opening
        // parenthesis.
        String spot = title.substring("Superforecast for ".length());
        assertTrue(((TextView) activity.findViewById(R.id.textview_news_content)).getText().toString()
                .startsWith(spot + " ("));
    }

    /**
     * Android parses XML with its native Expat library, which the JVM host lacks: Xml.parse runs
     * on the JDK's SAX parser here.
     */
    @Implements(Xml.class)
    public static final class JdkSaxXml {
        /**
         * Robolectric calls this in place of Xml.parse, and the handler receives the SAX events of
         * the whole stream.
         */
        @Implementation
        protected static void parse(InputStream in, Xml.Encoding encoding, ContentHandler handler)
                throws IOException, SAXException {
            try {
                SAXParserFactory factory = SAXParserFactory.newDefaultInstance();
                // Namespace awareness makes the reader pass local names and namespace URIs to the
                // handler's element callbacks.
                factory.setNamespaceAware(true);
                XMLReader reader = factory.newSAXParser().getXMLReader();
                reader.setContentHandler(handler);
                InputSource source = new InputSource(in);
                // The enum constant UTF_8 is named with an underscore, not the charset name the
                // JDK expects, so it is mapped to UTF-8; any other constant is passed by its name.
                source.setEncoding(encoding == Xml.Encoding.UTF_8 ? "UTF-8" : encoding.name());
                reader.parse(source);
            } catch (ParserConfigurationException e) {
                // The shadowed method may throw only IOException and SAXException, so a parser
                // setup failure is wrapped in a SAXException.
                throw new SAXException(e);
            }
        }
    }
}
