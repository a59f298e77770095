/*
 * Draws clustered map markers. Single items get a heading arrow or a stop icon, chosen from their
 * speed and angle. Groups of three or more items are drawn as a numbered circle. The constructor
 * builds one icon generator with a padded square text view over a white-ringed oval, and cluster
 * icons made from it are cached by cluster size. Order in the constructor matters: the helpers
 * read context and mDensity, and makeClusterBackground sets the circle drawable that cluster
 * rendering recolors.
 */
package com.renvozo.tavlTablet;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.SparseArray;
import android.widget.LinearLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.google.maps.android.ui.SquareTextView;

public class MarkerRender extends DefaultClusterRenderer<CustomMarker> {

    /**
     * Shared by all cluster icons; its content view, text style and background are set once in the
     * constructor.
     */
    private final IconGenerator mIconGenerator;
    /**
     * Inner oval of the cluster background, assigned by makeClusterBackground; its paint color is
     * set just before each new cluster icon is drawn.
     */
    private ShapeDrawable mColoredCircleBackground;
    private final float mDensity;

    /**
     * Cluster icons keyed by the item count drawn on them, so each count is rendered to a bitmap
     * only once.
     */
    private SparseArray<BitmapDescriptor> mIcons = new SparseArray<>();
    Context context;

    public MarkerRender(Context context, GoogleMap map, ClusterManager<CustomMarker> clusterManager) {
        super(context, map, clusterManager);

        // Must be set before makeClusterBackground runs, since that method reads colors through
        // this field.
        this.context = context;
        // Read before the helpers below, which convert dp sizes to pixels with it.
        mDensity = context.getResources().getDisplayMetrics().density;
        mIconGenerator = new IconGenerator(context);
        mIconGenerator.setContentView(makeSquareTextView(context));
        mIconGenerator.setTextAppearance(R.style.ClusterIcon_TextAppearance);
        mIconGenerator.setBackground(makeClusterBackground());
    }

    @Override
    protected void onBeforeClusterItemRendered(CustomMarker item, MarkerOptions markerOptions) {

        markerOptions.title(item.getTitle());
        markerOptions.snippet(item.getSnippet());

        // An item with speed above zero gets an arrow picked from its angle; zero or negative
        // speed gets the stop icon.
        if (item.getSpeed()>0.0) {
            markerOptions.icon(markerIconSetting(item.getAngle()));
        } else {
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_stop));
        }
    }

    @Override
    protected void onBeforeClusterRendered(Cluster<CustomMarker> cluster, MarkerOptions markerOptions) {

        int colorPrimary = context.getResources().getColor(com.renvozo.tavlTablet.R.color.colorPrimary);
        // icons show the exact cluster size, so they are cached by that size
        BitmapDescriptor descriptor = mIcons.get(cluster.getSize());
        // On a cache miss, the inner circle is painted with the primary color and the count is
        // rendered into a new bitmap. Later clusters of the same size reuse that bitmap.
        if (descriptor == null){
            mColoredCircleBackground.getPaint().setColor(colorPrimary);
            descriptor = BitmapDescriptorFactory.fromBitmap(mIconGenerator.makeIcon(String.valueOf(cluster.getSize())));
            mIcons.put(cluster.getSize(), descriptor);
        }

        markerOptions.icon(descriptor);
    }

    @Override
    protected void onClusterRendered(Cluster<CustomMarker> cluster, Marker marker){
        // Closes any info window on the cluster marker once it is drawn.
        marker.hideInfoWindow();
    }

    @Override
    protected boolean shouldRenderAsCluster(Cluster<CustomMarker> cluster) {

        // Two items stay as separate markers; three or more become one cluster marker.
        return cluster.getSize() > 2;
    }

    private SquareTextView makeSquareTextView(Context context) {
        SquareTextView squareTextView = new SquareTextView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        squareTextView.setLayoutParams(layoutParams);
        squareTextView.setId(R.id.text);
        // 12 dp of padding in pixels, truncated; at density 1.5 that is 18 px on each side.
        int twelveDpi = (int) (12 * mDensity);
        squareTextView.setPadding(twelveDpi, twelveDpi, twelveDpi, twelveDpi);
        return squareTextView;
    }

    private LayerDrawable makeClusterBackground() {
        int white = context.getResources().getColor(com.renvozo.tavlTablet.R.color.White);
        mColoredCircleBackground = new ShapeDrawable(new OvalShape());
        ShapeDrawable outline = new ShapeDrawable(new OvalShape());
        outline.getPaint().setColor(white);
        LayerDrawable background = new LayerDrawable(new Drawable[]{outline, mColoredCircleBackground});
        // The inner circle is inset by 3 dp on every side, so the white outline layer shows as a
        // ring. At density 2.0 the ring is 6 px wide.
        int strokeWidth = (int) (mDensity * 3);
        background.setLayerInset(1, strokeWidth, strokeWidth, strokeWidth, strokeWidth);
        return background;
    }

    /**
     * Maps an angle in degrees to one arrow drawable, checking bands of about ten degrees from top
     * to bottom. For example, 95 falls in 91 to 100 and gives angle9, and 355 gives angle0.
     * Several neighbouring bands share a drawable. Any value that matches no band, such as a
     * negative angle or one above 360, gets angle0.
     */
    public BitmapDescriptor markerIconSetting(int azumut) {

        if((azumut>=0)&&(azumut<10)) return BitmapDescriptorFactory.fromResource(R.drawable.angle0);
        if((azumut>=11)&&(azumut<=20)) return BitmapDescriptorFactory.fromResource(R.drawable.angle2);
        if((azumut>=21)&&(azumut<=30)) return BitmapDescriptorFactory.fromResource(R.drawable.angle3);
        if((azumut>=31)&&(azumut<=40)) return  BitmapDescriptorFactory.fromResource(R.drawable.angle45);
        if((azumut>=41)&&(azumut<=50)) return BitmapDescriptorFactory.fromResource(R.drawable.angle4);
        if((azumut>=51)&&(azumut<=60)) return  BitmapDescriptorFactory.fromResource(R.drawable.angle5);
        if((azumut>=61)&&(azumut<=70)) return BitmapDescriptorFactory.fromResource(R.drawable.angle6);
        if((azumut>=71)&&(azumut<=80)) return  BitmapDescriptorFactory.fromResource(R.drawable.angle6);
        if((azumut>=81)&&(azumut<=90)) return BitmapDescriptorFactory.fromResource(R.drawable.angle8);
        if((azumut>=91)&&(azumut<=100)) return  BitmapDescriptorFactory.fromResource(R.drawable.angle9);
        if((azumut>=101)&&(azumut<=110)) return  BitmapDescriptorFactory.fromResource(R.drawable.angle10);
        if((azumut>=111)&&(azumut<=120)) return  BitmapDescriptorFactory.fromResource(R.drawable.angle10);
        if((azumut>=121)&&(azumut<=130)) return  BitmapDescriptorFactory.fromResource(R.drawable.angle11);
        if((azumut>=131)&&(azumut<=140)) return  BitmapDescriptorFactory.fromResource(R.drawable.angle11);
        if((azumut>=141)&&(azumut<=150)) return  BitmapDescriptorFactory.fromResource(R.drawable.angle12);
        if((azumut>=151)&&(azumut<=160)) return  BitmapDescriptorFactory.fromResource(R.drawable.angle12);
        if((azumut>=161)&&(azumut<=170)) return  BitmapDescriptorFactory.fromResource(R.drawable.angle13);
        if((azumut>=171)&&(azumut<=180)) return  BitmapDescriptorFactory.fromResource(R.drawable.angle14);
        if((azumut>=181)&&(azumut<=190)) return  BitmapDescriptorFactory.fromResource(R.drawable.angle15);
        if((azumut>=191)&&(azumut<=200)) return BitmapDescriptorFactory.fromResource(R.drawable.angle16);
        if((azumut>=201)&&(azumut<=210)) return BitmapDescriptorFactory.fromResource(R.drawable.angle17);
        if((azumut>=211)&&(azumut<=220)) return BitmapDescriptorFactory.fromResource(R.drawable.angle18);
        if((azumut>=221)&&(azumut<=230)) return  BitmapDescriptorFactory.fromResource(R.drawable.angle18);
        if((azumut>=231)&&(azumut<=240)) return BitmapDescriptorFactory.fromResource(R.drawable.angle19);
        if((azumut>=241)&&(azumut<=250)) return  BitmapDescriptorFactory.fromResource(R.drawable.angle19);
        if((azumut>=251)&&(azumut<=260)) return BitmapDescriptorFactory.fromResource(R.drawable.angle20);
        if((azumut>=261)&&(azumut<=270)) return BitmapDescriptorFactory.fromResource(R.drawable.angle21);
        if((azumut>=271)&&(azumut<=280)) return BitmapDescriptorFactory.fromResource(R.drawable.angle21);
        if((azumut>=281)&&(azumut<=290)) return  BitmapDescriptorFactory.fromResource(R.drawable.angle22);
        if((azumut>=291)&&(azumut<=300)) return  BitmapDescriptorFactory.fromResource(R.drawable.angle22);
        if((azumut>=301)&&(azumut<=310)) return  BitmapDescriptorFactory.fromResource(R.drawable.angle23);
        if((azumut>=311)&&(azumut<=320)) return BitmapDescriptorFactory.fromResource(R.drawable.angle23);
        if((azumut>=321)&&(azumut<=330)) return  BitmapDescriptorFactory.fromResource(R.drawable.angle24);
        if((azumut>=331)&&(azumut<=340)) return BitmapDescriptorFactory.fromResource(R.drawable.angle24);
        if((azumut>=341)&&(azumut<=350)) return BitmapDescriptorFactory.fromResource(R.drawable.angle0);
        if((azumut>=351)&&(azumut<=360)) return  BitmapDescriptorFactory.fromResource(R.drawable.angle0);

        return  BitmapDescriptorFactory.fromResource(R.drawable.angle0);
    }
}
