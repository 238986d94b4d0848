/*
 * Renders one row per print layout element in a ListView, from parallel lists of strings that
 * getView reads at the row's index. Each entry is a '#'-separated string whose second part is
 * shown, so every list must line up with the first list, which sets the row count. Each group of
 * fields is filled in its own try block, so a missing entry or missing part skips only that group
 * and leaves its old text in place. The row's four buttons all forward their clicks to the
 * ListView's item click, so one onItemClick handles them all, told apart by the view passed as v.
 */
package app.print;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.e.logobarkod.R;

import java.util.ArrayList;
import java.util.List;

public class PrintListAdapter extends ArrayAdapter<String>
{
    /**
     * Supplies the LayoutInflater service that getView uses to build new rows.
     */
    public final Activity activity;
    private List<String> itemRefs = new ArrayList<String>();
    public List<String> types  = new ArrayList<String>();
    private List<String> names  = new ArrayList<String>();
    public List<String> values  = new ArrayList<String>();

    public List<String> alignments = new ArrayList<String>();

    public List<String> fonts= new ArrayList<String>();
    public List<String> boldFonts= new ArrayList<String>();
    public List<String> underlineFonts= new ArrayList<String>();
    public List<String> reversedFonts= new ArrayList<String>();
    public List<String> fontBs= new ArrayList<String>();

    public List<String> barcodeTypes= new ArrayList<String>();
    public List<String> barHeights= new ArrayList<String>();
    public List<String> barWidths= new ArrayList<String>();
    public List<String> barModules= new ArrayList<String>();
    public List<String> barValueTypes= new ArrayList<String>();

    public List<String> labelTops= new ArrayList<String>();
    public List<String> labelWidths= new ArrayList<String>();
    public List<String> labelLefts= new ArrayList<String>();
    public List<String> labelHeights= new ArrayList<String>();


    /**
     * The first list is the one ArrayAdapter counts, so it sets the number of rows; the other
     * lists are kept by reference, not copied, and are read at the same index.
     */
    public PrintListAdapter(Activity context,
                            List<String> SIRANO,
                            List<String> TIP,
                            List<String> KONUM,
                            List<String> VALUE,
                            List<String> HIZA,
                            List<String> FONT,
                            List<String> FONT_BOLD,
                            List<String> FONT_UNDER,
                            List<String> FONT_TERS,
                            List<String> FONT_B,
                            List<String> BARKODTYPE,
                            List<String> BARH,
                            List<String> BARW,
                            List<String> BARMODUL,
                            List<String> BARVALTIP,
                            List<String> ETK_TOP,
                            List<String> ETK_WIDTH,
                            List<String> ETK_LEFT,
                            List<String> ETK_HEIGHT
                          )
    {
        super(context, R.layout.print_list_item, SIRANO);
        this.activity = context;
        this.types = TIP;
        this.values = VALUE;
        this.alignments = HIZA;


        this.fonts = FONT;
        this.boldFonts = FONT_BOLD;
        this.underlineFonts = FONT_UNDER;
        this.reversedFonts = FONT_TERS;
        this.fontBs = FONT_B;


        this.barcodeTypes = BARKODTYPE;
        this.barHeights = BARH;
        this.barWidths = BARW;
        this.barModules = BARMODUL;
        this.barValueTypes = BARVALTIP;


        this.labelTops  = ETK_TOP;
        this.labelWidths  = ETK_WIDTH;
        this.labelLefts  = ETK_LEFT;
        this.labelHeights  = ETK_HEIGHT;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent)
    {
        // Rows are recycled, so wherever a block below fails and sets nothing, a reused view keeps
        // the text from its earlier row.
        if (view==null)
        {
            LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.print_list_item, null);
        }

        ///////////////////////SIRANO///////////////////////
        try
        {
            TextView SIRANoTex = (TextView) view.findViewById(R.id.siranotex);
            // Shows the 1-based row number; for example, position 0 shows 1.
            SIRANoTex.setText((position + 1) + "");
        }
        catch(Exception ex)
        {
        }


        ///////////////////////NAME///////////////////////
        try
        {
            // Entries are split on '#' and part 1 is shown; for example, "3#Text" shows Text. An
            // entry with no '#' has no part 1, so the exception is swallowed and the field is left
            // as it was.
            String tip = types.get(position);
            String[] separated2 = tip.split("#");

            TextView nametex = (TextView) view.findViewById(R.id.tiptex);
            nametex.setText(separated2[1]);
        }
        catch(Exception ex)
        {
        }

        ///////////////////////VALUE///////////////////////
        try
        {
            String value = values.get(position);
            String[] separated4 = value.split("#");

            TextView valuetex = (TextView) view.findViewById(R.id.ack_);
            valuetex.setText(separated4[1]);
        }
        catch(Exception ex) {}


        ///////////////////////VALUE///////////////////////
        try
        {
            // Runs after the value block so it can overwrite it: when part 0 of the barcode value
            // type is exactly true, the value field shows a fixed label instead.
            String value = barValueTypes.get(position);
            String[] separated4 = value.split("#");

            if(separated4[0].equals("true")) {
                TextView valuetex = (TextView) view.findViewById(R.id.ack_);
                valuetex.setText("Barkod Numarasını Stok Kartından Al");
            }
        }
        catch(Exception ex) {}




        ///////////////////////POSITION, FONT, BARCODE///////////////////////
        try
        {
            // One try covers the location, font and barcode fields, so a short list or a missing
            // '#' part anywhere in it stops every later setText in the block; for instance, a
            // missing label height entry leaves the location, font and barcode text unset.
            String alignment = alignments.get(position);

            String font = fonts.get(position);

            String boldFont = boldFonts.get(position);

            String underlineFont = underlineFonts.get(position);

            String reversedFont = reversedFonts.get(position);

            String fontB = fontBs.get(position);


            String[] separated5 = alignment.split("#");

            String[] separated6 = font.split("#");
            String[] separated7 = boldFont.split("#");
            String[] separated8 = underlineFont.split("#");
            String[] separated9 = reversedFont.split("#");
            String[] separated10 = fontB.split("#");

            String labelLeft = labelLefts.get(position);
            String[] separated15 = labelLeft.split("#");
            String labelTop = labelTops.get(position);
            String[] separated16 = labelTop.split("#");
            String labelWidth = labelWidths.get(position);
            String[] separated17 = labelWidth.split("#");
            String labelHeight = labelHeights.get(position);
            String[] separated18 = labelHeight.split("#");


            TextView konumtex = (TextView) view.findViewById(R.id.konum_);


            // Joins part 1 of left, top and width; for example, "x#5", "x#3" and "x#80" give Sol:5
            // Üst:3 Genişlik:80.
            konumtex.setText("Sol:"+separated15[1]+" Üst:"+separated16[1]+" Genişlik:"+separated17[1]);


            TextView Fonttex = (TextView) view.findViewById(R.id.font_);
            // Joins part 1 of font, bold, underline, reversed and font B with spaces, and puts the
            // alignment part last.
            Fonttex.setText(separated6[1] + " " + separated7[1]  + " " + separated8[1]  + " " + separated9[1]  + " " + separated10[1] + " " +separated5[1]);



            String bartipi = barcodeTypes.get(position);
            String[] separated11 = bartipi.split("#");


            TextView bartipitex = (TextView) view.findViewById(R.id.bartipi_);
            bartipitex.setText(separated11[1]);

            String barh = barHeights.get(position);
            String barw = barWidths.get(position);
            String barmodul = barModules.get(position);

            String[] separated12 = barh.split("#");
            String[] separated13 = barw.split("#");
            String[] separated14 = barmodul.split("#");

            TextView barsizetex = (TextView) view.findViewById(R.id.barsize);
            // Shows part 1 of bar height, width and module after the fixed prefixes Y, G and
            // Modul.
            barsizetex.setText("Y:"+separated12[1]+" G:"+separated13[1]+" Modul:"+separated14[1]);

        }
        catch(Exception ex) {}




        // All four buttons forward to performItemClick with id 0, so onItemClick must tell them
        // apart by the clicked button view. parent must be a ListView or the cast throws on click.
        // The listeners are set again on every call so that a recycled row reports its current
        // position.
        Button degistirbutton_bttn = (Button) view.findViewById(R.id.printdegistirbutton);
        degistirbutton_bttn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ListView) parent).performItemClick(v, position, 0); // Let the event be handled in onItemClick()
            }
        });

        Button silbutton_bttn = (Button) view.findViewById(R.id.printsilbutton);
        silbutton_bttn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ListView) parent).performItemClick(v, position, 0); // Let the event be handled in onItemClick()
            }
        });

        Button yukaributton_bttn = (Button) view.findViewById(R.id.yukaributton);
        yukaributton_bttn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ListView) parent).performItemClick(v, position, 0); // Let the event be handled in onItemClick()
            }
        });

        Button asagibutton_bttn = (Button) view.findViewById(R.id.asagibutton);
        asagibutton_bttn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ListView) parent).performItemClick(v, position, 0); // Let the event be handled in onItemClick()
            }
        });

        return view;
    }
}
