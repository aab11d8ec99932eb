/*
 * Builds file-row views in code in three variants: a list row with icon, name and size; a card row
 * with icon and name; and a zero-height placeholder. Each root is tagged under R.id.fileItemType
 * with its variant name so a caller can tell them apart. Sizes are scaled by textZoomIndex, and
 * the child ids match the fields of FileItemHolder.
 */
package com.torrodex.LFileManages.View;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrodex.LFileManages.R;
import com.torrodex.LFileManages.Tool.PixellUtil;

public final class FileItem {

    /**
     * The icon and text column are both added to a RelativeLayout without placement rules, so they
     * overlap at the top left. The text column's left padding equals the icon width, which places
     * the text beside the icon.
     */
    public static View getFileItem(Context mContext, double textZoomIndex) {

        CoverLayout mainLayout = new CoverLayout(mContext);
        mainLayout.setTag(R.id.fileItemType, "FileItem");
        mainLayout.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        mainLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mainLayout.setMinimumHeight((int) (PixellUtil.dpTopx(mContext, 58) * textZoomIndex));
        mainLayout.setId(R.id.coverLayout);

        FileIconView fileIcon = new FileIconView(mContext);
        fileIcon.setLayoutParams(new LinearLayout.LayoutParams((int) (PixellUtil.dpTopx(mContext, 58)
                * textZoomIndex), (int) (PixellUtil.dpTopx(mContext, 58) * textZoomIndex)));
        fileIcon.setPadding( PixellUtil.dpTopx(mContext, 6),PixellUtil.dpTopx(mContext, 2),
                PixellUtil.dpTopx(mContext, 6),PixellUtil.dpTopx(mContext, 2));
        fileIcon.setId(R.id.fileIcon);

        LinearLayout textLayout = new LinearLayout(mContext);
        textLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        textLayout.setMinimumHeight((int) (PixellUtil.dpTopx(mContext, 58) * textZoomIndex));
        textLayout.setOrientation(LinearLayout.VERTICAL);
        // At zoom 1.5 on a 2x screen, 58 dp is 116 px, so both the icon side and this padding are
        // 174 px.
        textLayout.setPadding((int) (PixellUtil.dpTopx(mContext, 58) * textZoomIndex), 0, 0, 0);
        textLayout.setId(R.id.textLayout);
        textLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        TextView fileName = new TextView(mContext);
        fileName.setGravity(Gravity.TOP | Gravity.LEFT);
        fileName.setMinHeight((int) (PixellUtil.dpTopx(mContext, 28) * textZoomIndex));
        fileName.setMinimumHeight((int) (PixellUtil.dpTopx(mContext, 28) * textZoomIndex));
        // setTextSize takes sp, and the int cast truncates: a zoom of 1.3 gives 20.8, which
        // becomes 20 sp.
        fileName.setTextSize((int) (16 * textZoomIndex));
        fileName.setTextColor(Color.parseColor("#3f3f3f"));
        fileName.setId(R.id.fileName);

        TextView fileLength = new TextView(mContext);
        fileLength.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        fileLength.setTextSize((int) (13 * textZoomIndex));
        fileLength.setId(R.id.fileLenght);

        textLayout.addView(fileName);
        textLayout.addView(fileLength);
        mainLayout.addView(fileIcon);
        mainLayout.addView(textLayout);

        return mainLayout;
    }

    /**
     * Nests a root 50 dp high, then a CardView 40 dp high with 3/3/3/4 dp margins, then
     * touchLayout with the pressed-state background, then a CoverLayout holding the icon and name.
     * At zoom 1 the card plus its vertical margins take 47 of the 50 dp and are centred.
     */
    public static View getFileItem_(Context mContext, double textZoomIndex) {
        LinearLayout root=new LinearLayout(mContext);
        root.setTag(R.id.fileItemType, "FileItem_");
        root.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (PixellUtil.dpTopx(mContext,50)*textZoomIndex)));
        root.setGravity(Gravity.CENTER);
        CardView cardLayout =new CardView(mContext);
        LinearLayout.LayoutParams layoutParams= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (PixellUtil.dpTopx(mContext,40)*textZoomIndex));
        layoutParams.setMargins((int) (PixellUtil.dpTopx(mContext,3)*textZoomIndex), (int) (PixellUtil.dpTopx(mContext,3)*textZoomIndex),(int) (PixellUtil.dpTopx(mContext,3)*textZoomIndex),(int) (PixellUtil.dpTopx(mContext,4)*textZoomIndex));
        cardLayout.setLayoutParams(layoutParams);
        // Elevation and corner radius are not scaled by textZoomIndex.
        cardLayout.setCardElevation(PixellUtil.dpTopx(mContext,3));
        cardLayout.setRadius(PixellUtil.dpTopx(mContext,3));
        LinearLayout touchLayout =new LinearLayout(mContext);
        touchLayout.setOrientation(LinearLayout.VERTICAL);
        touchLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (PixellUtil.dpTopx(mContext,40)*textZoomIndex)));
        touchLayout.setBackground(mContext.getResources().getDrawable(R.drawable.touchedbackground));
        touchLayout.setId(R.id.touchLayout);
        CoverLayout mainLayout = new CoverLayout(mContext);
        mainLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (PixellUtil.dpTopx(mContext,40)*textZoomIndex)));
        mainLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        mainLayout.setId(R.id.coverLayout);
        FileIconView fileIcon = new FileIconView(mContext);
        fileIcon.setLayoutParams(new LinearLayout.LayoutParams((int) (PixellUtil.dpTopx(mContext, 40)*textZoomIndex), (int) (PixellUtil.dpTopx(mContext, 40) *textZoomIndex)));
        fileIcon.setPadding(0,PixellUtil.dpTopx(mContext, 1),0,PixellUtil.dpTopx(mContext, 1));
        fileIcon.setId(R.id.fileIcon);
        TextView fileName = new TextView(mContext);
        fileName.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        fileName.setMinHeight((int) (PixellUtil.dpTopx(mContext, 40)*textZoomIndex));
        fileName.setMaxHeight((int) (PixellUtil.dpTopx(mContext, 40)*textZoomIndex));
        fileName.setTextSize((int) (16 * textZoomIndex));
        // The left padding equals the icon width so the name starts right of the overlapping icon,
        // and it is kept to one line.
        fileName.setPadding((int) (PixellUtil.dpTopx(mContext, 40) *textZoomIndex), 0, 0, 0);
        fileName.setMaxLines(1);
        fileName.setId(R.id.fileName);

        mainLayout.addView(fileIcon);
        mainLayout.addView(fileName);
        touchLayout.addView(mainLayout);
        cardLayout.addView(touchLayout);
        root.addView(cardLayout);
        return root;
    }

    /**
     * A placeholder with zero height and no children, so a holder built from it finds no views.
     */
    public static View getFileItemNull(Context mContext){
        LinearLayout root= new LinearLayout(mContext);
        root.setTag(R.id.fileItemType, "FileItemNull");
        root.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0));
        return root;
    }

    /**
     * Fields match the view ids set above. touchLayout is only present in the card row and
     * fileLength only in the list row, so the other variant leaves them null.
     */
    public static class FileItemHolder {
        public FileIconView fileIcon;
        public TextView filename;
        public TextView fileLength;
        public CoverLayout coverLayout;
        public LinearLayout touchLayout;
    }
}
