/*
 * Supplies the item lists for the editor's toolbar spinners: note colour, text size, vertical and
 * horizontal alignment, rotation and transparency. Each adapter extends BBaseAdapter, which
 * creates a view only when the spinner has none to recycle and then binds it on every call.
 * Binding stores the item's value under the tag_int_value tag, so a selection handler can read the
 * chosen number straight from the view. Each concrete adapter fixes its item count and maps each
 * position to a plain integer value.
 */
package pl.telroria.stickynoteswidget;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class SpinnerAdapters {
    /**
     * Base for all the spinner adapters here; subclasses supply newView to build an item view and
     * bindView to fill it for a position.
     */
    public static abstract class BBaseAdapter extends BaseAdapter {
        protected Context mContext;
        /**
         * Pixel size of the action bar, used as the minimum width and height of every item so
         * items fill the bar slot.
         */
        protected int mBarSize;

        public BBaseAdapter(Context ctx) {
            mContext = ctx;
            mBarSize  = ctx.getResources().getDimensionPixelSize(R.dimen.action_bar_size);
        }

        /**
         * Ids are plain positions, so they stay stable only while the adapter's item list does not
         * change.
         */
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Sizing and background are applied only to newly created views; a recycled view keeps
            // what it received when it was first made.
            if (convertView == null) {
                convertView = newView(mContext, parent);
                convertView.setMinimumWidth(mBarSize);
                convertView.setMinimumHeight(mBarSize);
                // The default background is applied only when the above_3_1 resource flag is
                // false; otherwise the view keeps its own background.
                if(!mContext.getResources().getBoolean(R.bool.above_3_1)) {
                    convertView.setBackgroundResource(R.drawable.background);
                }
            }

            return insideBindView(position, convertView);
        }

        /**
         * The tag is rewritten on every bind, so a recycled view never carries the value of its
         * previous position.
         */
        public View insideBindView(int position, View view) {
            view.setTag(R.id.tag_int_value, getItem(position));
            return bindView(position, view);
        }

        public abstract View newView(Context ctx, ViewGroup parent);
        public abstract View bindView(int position, View view);
    }

    /**
     * Lists the supplied colours and appends one extra item that opens further colour choices.
     */
    public static class ColorAdapter extends BBaseAdapter {
        private int[] colors;
        private int moreColor;
        /**
         * Sentinel returned for the extra last item, so a listener can tell it apart from a real
         * colour.
         */
        public static final int NOT_VERY_PROBABLE_COLOR = 0x02020203;

        public ColorAdapter(Context ctx, int[] cols) {
            super(ctx);
            colors = cols;
            moreColor = mContext.getResources().getColor(R.color.color_spinners);
        }

        @Override
        public int getCount() {
            // One more than the array length, for the trailing extra item; with 5 colours the
            // count is 6.
            return colors.length + 1;
        }

        @Override
        public Integer getItem(int position) {
            // With 5 colours, positions 0 to 4 return their colour and position 5 returns the
            // sentinel.
            return position < colors.length ? colors[position] : NOT_VERY_PROBABLE_COLOR;
        }

        @Override
        public View newView(Context ctx, ViewGroup parent) {
            ImageView im = new ImageView(ctx);
            return im;
        }

        @Override
        public View bindView(int position, View view) {
            ImageView im = (ImageView)view;
            // Colour items are filled with their colour under an overlay. The extra item instead
            // uses the spinner colour with the ic_more icon.
            if(position < colors.length) {
                im.setBackgroundColor(getItem(position));
                im.setImageResource(R.drawable.color_item);
                im.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                im.setBackgroundColor(moreColor);
                im.setImageResource(R.drawable.ic_more);
                im.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            return view;
        }
    }
	
	/**
	 * Offers text sizes as numbers from 1 to 100.
	 */
	public static class TextSizeAdapter extends BBaseAdapter {
		int textColor;
	
		public TextSizeAdapter(Context ctx) {
			super(ctx);
            Resources r = ctx.getResources();
            textColor = r.getColor(R.color.color_icons);
		}
	
		public int getCount() {
			return 100;
		}
	
		/**
		 * Positions are zero-based, so position 0 gives size 1 and position 99 gives size 100.
		 */
		public Integer getItem(int position) {
			return position + 1;
		}
	
		public View newView(Context ctx, ViewGroup parent) {
			TextView tv = new TextView(ctx);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(textColor);
            // The label size is fixed at 20 dip whatever number it shows.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			
			return tv;
		}
	
		public View bindView(int position, View view) {
			TextView tv = (TextView)view;
			int size = getItem(position);
			tv.setText(String.valueOf(size));
			
			return view;
		}
	}

    public static class VerticalAlignmentAdapter extends BBaseAdapter {
        public VerticalAlignmentAdapter(Context ctx) {
            super(ctx);
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public View newView(Context ctx, ViewGroup parent) {
            ImageView view = new ImageView(ctx);
            return view;
        }

        @Override
        public View bindView(int position, View view) {
            ImageView v = (ImageView)view;
            switch (position) {
                case 0:
                    v.setImageResource(R.drawable.ic_alv_top);
                    break;
                case 1:
                    v.setImageResource(R.drawable.ic_alv_center);
                    break;
                case 2:
                    v.setImageResource(R.drawable.ic_alv_bottom);
                    break;
            }

            return view;
        }

        /**
         * The default label falls through to case 0, so any position outside 0 to 2 yields
         * Gravity.TOP.
         */
        public Integer getItem(int position) {
            switch (position) {
                default:
                case 0:
                    return Gravity.TOP;
                case 1:
                    return Gravity.CENTER_VERTICAL;
                case 2:
                    return Gravity.BOTTOM;
            }
        }
    }

    public static class HorizontalAlignmentAdapter extends BBaseAdapter {
        public HorizontalAlignmentAdapter(Context ctx) {
            super(ctx);
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public View newView(Context ctx, ViewGroup parent) {
            ImageView view = new ImageView(ctx);
            return view;
        }

        @Override
        public View bindView(int position, View view) {
            ImageView v = (ImageView)view;
            switch (position) {
                case 0:
                    v.setImageResource(R.drawable.ic_al_left);
                    // This writes the same value that insideBindView has already stored under this
                    // tag for the position.
                    v.setTag(R.id.tag_int_value, Gravity.LEFT);
                    break;
                case 1:
                    v.setImageResource(R.drawable.ic_al_center);
                    v.setTag(R.id.tag_int_value, Gravity.CENTER_HORIZONTAL);
                    break;
                case 2:
                    v.setImageResource(R.drawable.ic_al_right);
                    v.setTag(R.id.tag_int_value, Gravity.RIGHT);
                    break;
            }

            return view;
        }

        /**
         * The default label falls through to case 0, so any position outside 0 to 2 yields
         * Gravity.LEFT.
         */
        public Integer getItem(int position) {
            switch (position) {
                default:
                case 0:
                    return Gravity.LEFT;
                case 1:
                    return Gravity.CENTER_HORIZONTAL;
                case 2:
                    return Gravity.RIGHT;
            }
        }
    }

    public static class RotationAdapter extends BBaseAdapter {
        public RotationAdapter(Context ctx) {
            super(ctx);
        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public View newView(Context ctx, ViewGroup parent) {
            ImageView view = new ImageView(ctx);
            return view;
        }

        @Override
        public View bindView(int position, View view) {
            ImageView v = (ImageView)view;
            switch (position) {
                case 0:
                    v.setImageResource(R.drawable.ic_rot0);
                    break;
                case 1:
                    v.setImageResource(R.drawable.ic_rot90);
                    break;
                case 2:
                    v.setImageResource(R.drawable.ic_rot180);
                    break;
                case 3:
                    v.setImageResource(R.drawable.ic_rot270);
                    break;
            }

            return view;
        }

        /**
         * Values are rotations in degrees, in 90-degree steps; any position outside 0 to 3 yields
         * 0.
         */
        public Integer getItem(int position) {
            switch (position) {
                default:
                case 0:
                    return 0;
                case 1:
                    return 90;
                case 2:
                    return 180;
                case 3:
                    return 270;
            }
        }
    }

	/**
	 * Offers transparency percentages from 0 to 100 in steps of 10. Each label is drawn at the
	 * alpha it stands for.
	 */
	public static class TransparencyAdapter extends BBaseAdapter {
		int textColor;
	
		public TransparencyAdapter(Context ctx) {
			super(ctx);
			Resources r = ctx.getResources();
			textColor = r.getColor(R.color.color_icons);
		}
	
		@Override
		public int getCount() {
			return 11;
		}
	
		@Override
		public View newView(Context ctx, ViewGroup parent) {
			TextView tv = new TextView(ctx);
			tv.setGravity(Gravity.CENTER);
            // No text colour is set here because bindView sets one per position.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			
			return tv;
		}
	
		@Override
		public View bindView(int position, View view) {
			int value = getItem(position);
			TextView v = (TextView)view;
			v.setText(value + "%");
			// Keeps the icon colour's RGB and replaces its alpha with position times 0x198 in the
			// top byte. Position 1 gives alpha 0x19 and position 2 gives 0x33. Position 10 gives
			// 0xFF000000 after int wraparound, so the 100% label is fully opaque and the 0% label
			// is invisible.
			int color = (textColor & 0x00FFFFFF) | ((position)*0x19800000 & 0xFF000000);
			v.setTextColor(color);
			v.setTag(R.id.tag_int_value, value);
			
			return v;
		}
	
		@Override
		public Integer getItem(int position) {
			// Position 0 gives 0, position 5 gives 50 and position 10 gives 100.
			return position*10;
		}
	}
}
