/*
 * Shows a list of NFC controller version details and reports whether the software version passes a
 * character-by-character threshold check. onCreate gets the NFC adapter and asks its configuration
 * service for the "VERINFO" string. It parses that string as XML and turns each child of the first
 * VerInfo element into a label/value row through getNodeAttribute and addInfoItem. While building
 * rows it keeps the values labelled "Software" and "Chip Id", then compares the software string
 * against fixed digits and toasts a good or bad verdict. If the string cannot be fetched or
 * parsed, the activity shows a toast and finishes early.
 */
package com.welrarix.nfc.activity;

import android.app.ListActivity;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.util.Log;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.broadcom.nfc.BroadcomConfig;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class VersionInfoActivity extends ListActivity
{

    /**
     * softwareLabel is the row label whose value becomes softwareVersion during parsing; the other
     * two fields stay null until onCreate finds matching rows.
     */
    public VersionInfoActivity()
    {
        softwareLabel = "Software";
        softwareVersion = null;
        chipId = null;
    }

    // Returns the named attribute's value, or the node name when the attribute is absent
    private static String getNodeAttribute(Node node, String attributeName)
    {
        String value;
        NamedNodeMap attributes;
        attributes = node.getAttributes();
        if(attributes.getNamedItem(attributeName) == null)
        {
            Log.d("VersionInfo", (new StringBuilder("named item ")).append(node.getNodeName()).toString());
            value = node.getNodeName();
        } else
        {
            Log.d("VersionInfo", (new StringBuilder("node value ")).append(attributes.getNamedItem(attributeName).getNodeValue()).toString());
            value = attributes.getNamedItem(attributeName).getNodeValue();
        }
        return value;
    }

    /**
     * Builds one row for the two-line list: "line1" holds the label and "line2" the value, the
     * same keys that the SimpleAdapter in onCreate maps to its two text views.
     */
    private static void addInfoItem(List list, String label, String value)
    {
        Map map = (Map)new HashMap();
        map.put("line1", label);
        map.put("line2", value);
        Log.d("VersionInfo", (new StringBuilder(String.valueOf(label))).append(" + ").append(value).toString());
        list.add(map);
    }

    public void onCreate(Bundle bundle)
    {
        boolean flag;
        String verInfo;
        Document document;
        flag = false;
        super.onCreate(bundle);
        verInfo = null;
        // adapter is static, so it is looked up once and then reused by later instances of the
        // activity; it can still be null on a device without NFC.
        if(adapter == null)
        {
            Log.d("VersionInfo", "onCreate; nfc adapter null");
            adapter = NfcAdapter.getDefaultAdapter(this);
        }
        // Any Throwable from the configuration lookup, not only checked exceptions, counts as
        // having no version string, so the activity exits below instead of crashing.
        try
        {
            if(adapter != null)
            {
                Log.d("VersionInfo", "onCreate; try get config");
                broadcomConfig = BroadcomConfig.get(adapter);
                verInfo = broadcomConfig.getConfig("VERINFO");
            }
        }
        catch(Throwable throwable)
        {
            verInfo = null;
        }
        // Without a version string there is nothing to show, so the activity finishes and returns
        // before any list is built.
        if(verInfo == null)
        {
            Log.e("VersionInfo", "Error getting verion information from service");
            Toast.makeText(this, "Error getting verion information from service", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        Log.d("VersionInfo", (new StringBuilder("ver_info ")).append(verInfo).toString());
        try
        {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(verInfo)));
        }
        catch(SAXException saxexception)
        {
            Log.e("VersionInfo", saxexception.getMessage());
            document = null;
        }
        catch(IOException ioexception)
        {
            Log.e("VersionInfo", ioexception.getMessage());
            document = null;
        }
        catch(ParserConfigurationException parserconfigurationexception)
        {
            Log.e("VersionInfo", parserconfigurationexception.getMessage());
            document = null;
        }
        // A parse failure of any of the three kinds has already been logged and leaves document
        // null.
        if(document == null)
        {
            Log.e("VersionInfo", "Error getting version information.");
            Toast.makeText(this, "Error getting verion information.", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        infoList = new ArrayList();
        // Expects a VerInfo element in the XML and reads only the first one; item(0) is null when
        // there is none, and getChildNodes would then throw.
        NodeList childNodes = document.getElementsByTagName("VerInfo").item(0).getChildNodes();
        for(int i = 0; i < childNodes.getLength(); i++)
        {
            Node node = childNodes.item(i);
            if(node == null)
                continue;
            Node firstChild = node.getFirstChild();
            // Skips children without content, such as whitespace text nodes between elements or
            // empty elements, because a row's value comes from the first child.
            if(firstChild == null)
                continue;
            // EE rows get a composed label: Handle="2" gives "UICC (2)", and with no Handle
            // attribute getNodeAttribute falls back to the element name, giving "UICC (EE)". These
            // rows never set softwareVersion or chipId.
            if(node.getNodeName().contentEquals("EE"))
            {
                getNodeAttribute(node, "Handle");
                firstChild.getNodeValue();
                addInfoItem(infoList, (new StringBuilder("UICC (")).append(getNodeAttribute(node, "Handle")).append(")").toString(), firstChild.getNodeValue());
                continue;
            }
            String label = getNodeAttribute(node, "label");
            String value = firstChild.getNodeValue();
            addInfoItem(infoList, getNodeAttribute(node, "label"), firstChild.getNodeValue());
            // If several rows carry the same label, the last one wins.
            if(label.equals(softwareLabel))
                softwareVersion = value;
            if(label.equals("Chip Id"))
                chipId = value;
        }

        // Maps each row's "line1" and "line2" to text1 and text2 of the platform two-line list
        // item.
        listAdapter = new SimpleAdapter(this, infoList, android.R.layout.simple_list_item_2, new String[] {
            "line1", "line2"
        }, new int[] {
            android.R.id.text1, android.R.id.text2
        });
        setListAdapter(listAdapter);
        getListView().setTextFilterEnabled(true);
        // The check reads characters 12, 13, 15 and 16, so softwareVersion must be at least 17
        // characters long or charAt throws. When no Software row was found, flag stays false and
        // the bad verdict shows "null".
        if(softwareVersion != null)
        {
            Log.d("VersionInfo", "softer ware version is not null");
            Log.d("VersionInfo", (new StringBuilder("info ")).append(softwareVersion.charAt(12)).append(softwareVersion.charAt(13)).append(softwareVersion.charAt(15)).append(softwareVersion.charAt(16)).toString());
            // Compares char codes, earlier positions first: a character higher than the reference
            // decides "good" at once, and an equal one passes the decision to the next position.
            // Example: characters 0,0,2,5 at positions 12,13,15,16 pass, while 0,0,2,3 and 0,0,1,9
            // fail.
            if(softwareVersion.charAt(12) > "00".charAt(0))
            {
                flag = true;
            } else
            {
                Log.d("VersionInfo", "major version 1 is same");
                if(softwareVersion.charAt(13) > "00".charAt(1))
                {
                    flag = true;
                } else
                {
                    Log.d("VersionInfo", "major version 2 is same");
                    if(softwareVersion.charAt(15) > "24".charAt(0))
                    {
                        flag = true;
                    } else
                    {
                        Log.d("VersionInfo", "minor version 1 is same");
                        // Reached when the character at 15 is not above '2'. It passes only when
                        // that character equals '2' and the next is at least '4', so a lower
                        // character at 15 fails even if the one at 16 is high.
                        if(softwareVersion.charAt(15) == "24".charAt(0) && softwareVersion.charAt(16) >= "24".charAt(1))
                            flag = true;
                        else
                            Log.d("VersionInfo", "minor version 2 is same");
                    }
                }
            }
        }
        // The return keeps the bad-verdict toast below from showing as well.
        if(flag)
        {
            Toast.makeText(this, (new StringBuilder("This version is good ")).append(softwareVersion).append(" ").append(chipId).toString(), Toast.LENGTH_LONG).show();
            return;
        }
        Toast.makeText(this, (new StringBuilder("This version is bad ")).append(softwareVersion).append(" ").append(chipId).toString(), Toast.LENGTH_LONG).show();
    }

    /**
     * Both fields are static and shared by all instances; broadcomConfig is fetched again on each
     * onCreate while an adapter exists.
     */
    private static NfcAdapter adapter = null;
    private static BroadcomConfig broadcomConfig = null;
    /**
     * The rows built in onCreate and the adapter that shows them; both are set only after a
     * successful parse.
     */
    List infoList;
    SimpleAdapter listAdapter;
    private String softwareLabel;
    private String softwareVersion;
    private String chipId;

}
