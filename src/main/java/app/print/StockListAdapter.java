/*
 * Renders one stock row per item ref in a ListView, reading the same index from parallel lists of
 * strings that the constructor keeps by reference. getView fills the text fields, tags two
 * buttons, chooses which print button is visible from the shared AppSettings label flag, and maps
 * the track type code to a label. Clicks on the depot and direct print buttons are forwarded to
 * the ListView's item click, so the hosting activity handles them in onItemClick.
 */
package app.print;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.e.logobarkod.R;

import java.util.ArrayList;
import java.util.List;

public class StockListAdapter extends ArrayAdapter<String>
{
    public final Activity activity;
    public List<String> itemRefs = new ArrayList<String>();
    public List<String> barcodes = new ArrayList<String>();
    public List<String> codes = new ArrayList<String>();
    public List<String> names = new ArrayList<String>();
    public List<String> units = new ArrayList<String>();
    public List<String> trackTypes = new ArrayList<String>();
    public List<String> totalStocks = new ArrayList<String>();
    public List<String> prices = new ArrayList<String>();
    public List<String> createDates = new ArrayList<String>();
    public List<String> changeDates = new ArrayList<String>();
    public List<String> origins = new ArrayList<String>();
    public List<String> priceAcks = new ArrayList<String>();

    public StockListAdapter(Activity context,
                            List<String> ITEMREF,
                            List<String> BARCODE,
                            List<String> CODE,
                            List<String> NAME,
                            List<String> BIRIM,
                            List<String> BIRIMREF,
                            List<String> BSETREF,
                            List<String> TRACKTYPE,
                            List<String> FIILISTOK,
                            List<String> FIYAT,
                            List<String> FIYATACK,
                            List<String> FKOT,
                            List<String> FKDT,
                            List<String> ORIGIN)
    {
        // The item ref list sets the row count; every other list read in getView must be at least
        // as long, because getView indexes them without any guard and an IndexOutOfBoundsException
        // there ends the row's drawing.
        super(context, R.layout.stok_list_item, ITEMREF);
        this.activity = context;
        this.itemRefs = ITEMREF;
        this.barcodes = BARCODE;
        this.codes = CODE;
        this.names = NAME;
        this.units = BIRIM;
        this.trackTypes = TRACKTYPE;
        this.totalStocks = FIILISTOK;
        this.prices = FIYAT;
        this.createDates = FKOT;
        this.changeDates = FKDT;
        this.origins = ORIGIN;
        this.priceAcks = FIYATACK;

    }

    @Override
    public View getView(final int position, View view, ViewGroup parent)
    {
        if (view==null)
        {
            LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.stok_list_item, null);
        }
        // Tags carry row data to click handlers: this button gets the row's item ref string, and
        // the print button below gets the Integer position.
        Button degistirbutton_bttn = (Button) view.findViewById(R.id.printdegistirbutton);
        degistirbutton_bttn.setTag(this.itemRefs.get(position));
        Button yazbutton_bttn = (Button) view.findViewById(R.id.yazbutton);
        yazbutton_bttn.setTag(position);

        ///////////////////////NAME///////////////////////
        TextView nametex = (TextView) view.findViewById(R.id.stoktext);
        nametex.setText(names.get(position));

        ///////////////////////CODE///////////////////////
        TextView codetex = (TextView) view.findViewById(R.id.Stokkodutex);
        codetex.setText(codes.get(position));

        ///////////////////////BARCODE///////////////////////
        TextView barkodtex = (TextView) view.findViewById(R.id.stokbarkod);
        barkodtex.setText(barcodes.get(position));

        ///////////////////////UNIT///////////////////////
        TextView birimtex = (TextView) view.findViewById(R.id.birimtex);
        birimtex.setText(units.get(position));

        ///////////////////////STOCK///////////////////////
        TextView siranotex = (TextView) view.findViewById(R.id.siranotex);
        siranotex.setText(totalStocks.get(position));

        ///////////////////////PRICE///////////////////////
        TextView fiyattex = (TextView) view.findViewById(R.id.tiptex);
        fiyattex.setText(prices.get(position));

        ///////////////////////FKOT///////////////////////
        TextView fkottex = (TextView) view.findViewById(R.id.fkottex);
        fkottex.setText(createDates.get(position));

        ///////////////////////FKDT///////////////////////
        TextView fkdttex = (TextView) view.findViewById(R.id.fkdttex);
        fkdttex.setText(changeDates.get(position));

        ///////////////////////ORIGIN///////////////////////
        TextView menseitex = (TextView) view.findViewById(R.id.menseitex);
        menseitex.setText(origins.get(position));

        ///////////////////////PRICE NOTE///////////////////////
        TextView fiyatacktex = (TextView) view.findViewById(R.id.fkdttex2);
        fiyatacktex.setText(priceAcks.get(position));

        // These look up the same two buttons tagged above, this time to set their visibility.
        Button secbutton_bttn = (Button) view.findViewById(R.id.printdegistirbutton);
        Button directprintbutton_bttn = (Button) view.findViewById(R.id.yazbutton);

        // A value of exactly "1" shows only the direct print button; any other value, including
        // the default empty string, shows only the other button. INVISIBLE keeps both buttons'
        // layout space, so the row does not shift.
        Boolean isEtiketFixEnabled = AppSettings.getInstance().getEtiketFix().equals("1");
        if(isEtiketFixEnabled)
        {
            secbutton_bttn.setVisibility(Button.INVISIBLE);
            directprintbutton_bttn.setVisibility(Button.VISIBLE);
        }
        else
        {
            secbutton_bttn.setVisibility(Button.VISIBLE);
            directprintbutton_bttn.setVisibility(Button.INVISIBLE);
        }

        ImageButton depotoplambutton_bttn = (ImageButton) view.findViewById(R.id.depotoplambutton);

        TextView izlemetex = (TextView) view.findViewById(R.id.izlemetex);

        // Codes 1 and 2 map to the two tracking labels and 0 clears the text; any other code sets
        // nothing, so a recycled row keeps its previous label.
        if(trackTypes.get(position).equals("1"))
        {
            izlemetex.setText("LotNo");
        }
        else if(trackTypes.get(position).equals("2"))
        {
            izlemetex.setText("SeriNo");
        }
        else if(trackTypes.get(position).equals("0"))
        {
            izlemetex.setText("");
        }

        // Passes the item ref as the click id, so onItemClick can read it from its id argument;
        // the ref must parse as a long or the click throws NumberFormatException. Setting the
        // listener on every call keeps the captured position current when a view is recycled.
        depotoplambutton_bttn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ListView) parent).performItemClick(v, position, Long.parseLong(StockListAdapter.this.itemRefs.get(position))); // Let the event be handled in onItemClick()
            }
        });

        // Forwards with id 0; the receiver tells this click apart from the depot button's click by
        // the view it gets.
        directprintbutton_bttn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ListView) parent).performItemClick(v, position, 0); // Let the event be handled in onItemClick()
            }
        });

        return view;
    }
}
