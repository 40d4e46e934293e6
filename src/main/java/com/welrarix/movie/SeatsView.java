package com.welrarix.movie;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrarix.nfc.activity.R;
import com.welrarix.nfc.app.context.AppState;
import com.welrarix.nfc.net.SeatInfo;
import com.welrarix.nfc.util.DensityUtil;

import java.util.ArrayList;

public class SeatsView extends View {
	private Paint paint;
	/**
	 * 选中的座位信息
	 */
	private static ArrayList selectedSeats = new ArrayList();

	public static ArrayList getSelectedSeats() {
		return selectedSeats;
	}
	/**
	 * 清空所选座位信息
	 */
	public final void clearSelection() {
		selectedSeats.clear();
		invalidate();
	}
	/**
	 * 选中座位
	 * @param x 选择位置X坐标
	 * @param y 选择位置Y坐标
	 */
	public final void selectSeat(float x, float y) {
		int i = -1;
		int column = (int) ((x - this.offsetX) / this.seatWidth);
		int row = (int) ((y - this.offsetY) / this.seatHeight);
		int p2 = columnCount * row + column;
		for (int f = 0; f < this.drawnIndices.size(); f++) {
			if (((Integer) drawnIndices.get(f)).intValue() == p2) {
				i = f;
				break;
			}
		}
		if (i != -1) {
			boolean del = false;
			for (int k = 0; k < selectedSeats.size(); k++) {
				if (((Integer)selectedSeats.get(k)).intValue() == i) {
					selectedSeats.remove(k);
					del = true;
					break;
				}
			}
			if (selectedSeats.size() < 4) {
				if (!del) {
					if (((SeatInfo) seatList.get(i)).getStatus().equals("Y") || ((SeatInfo) seatList.get(i)).getStatus().equals("y")) {
						// 加入选中座位信息集合中
						selectedSeats.add(i);
					}
				}
			} else {
				if (!((SeatInfo) seatList.get(i)).getStatus().equals("Y") && !((SeatInfo) seatList.get(i)).getStatus().equals("y")) {
					// 该座位不可选择，直接返回
					return;
				}
				
				// 最多只能选4个座位，超出则提示
				LayoutInflater inflater = AppState.currentActivity.getLayoutInflater();
				View layout = inflater.inflate(R.layout.toast, (ViewGroup) findViewById(R.id.toast_layout_root));
			
				LinearLayout toastView = (LinearLayout) layout.findViewById(R.id.toast_layout_root);
				toastView.setBackgroundResource(R.drawable.toast_frame);
				
				TextView txtView = (TextView) layout.findViewById(R.id.text);
				txtView.setText("每次最多可选择4个座位");
			
				Toast toast = new Toast(AppState.currentActivity.getApplicationContext());
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.setView(layout);
				toast.show();
			}
		}
	}
	/**
	 * 设置可视范围尺寸
	 * @param viewW
	 * @param viewH
	 */
	public final void setViewportSize(int viewW, int viewH) {
		this.viewportWidth = viewW;
		this.viewportHeight = viewH;
	}
	/**
	 * 设置整个座位区域尺寸和坐标集合
	 * @param contentW
	 * @param contentH
	 * @param seatList 座位坐标信息，包括 座位号，行列号，是否可选等信息
	 */
	public final void setSeatLayout(int contentW, int contentH,
			ArrayList seatList) {
		selectedSeats.clear();
		this.seatList = seatList;
		this.contentWidth = contentW;
		this.contentHeight = contentH;

		// 计算最大行数和最大列数
		for (int i = 0; i < seatList.size(); i++) {
			int rowNum = ((SeatInfo) seatList.get(i)).getRow();
			if (this.rowCount < rowNum) {
				this.rowCount = rowNum;
			}
			int colNum = ((SeatInfo) seatList.get(i)).getColumn();
			if (this.columnCount < colNum) {
				this.columnCount = colNum;
			}
		}
		
		// 计算初始缩小比例
		if (contentW != AppState.screenWidth) {
			this.isScaled = true;
			// 屏幕宽度除以座位分布图真实宽度
			this.scale = (float) AppState.screenWidth / DensityUtil.dip2px(AppState.currentActivity, 250.0F);
		}
		// 根据最大列数平分座位区域宽度作为座位图标宽度
		this.seatWidth = contentW / (columnCount + 2);
		// 根据最大行数平分座位区域高度作为座位图标高度
		this.seatHeight = contentH / (rowCount + 2);

		// 座位图标
		this.specialBitmap = BitmapFactory.decodeResource(this.getResources(),
				com.baidu.navisdk.R.drawable.nsdk_drawable_rg_gps_progressbar_style);
		this.bookedBitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.seatbad);
		this.activatedBitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.seat_activated);
		this.defaultBitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.seat_default);
		// 刷新座位图
		this.invalidate();
	}
	/**
	 * 拖动可视区域
	 * @param dx X轴方向上的移动距离
	 * @param dy Y轴方向上的移动距离
	 */
	public final void dragView(float dx, float dy) {
		int tmpX = (int) (dx / scale);
		int tmpY = (int) (dy / 3);
		this.scrollX -= tmpX;
		if (this.scrollX < 0) {
			this.scrollX = 0;
		} else if (this.scrollX > this.contentWidth - this.viewportWidth) {
			this.scrollX = (int) this.contentWidth - this.viewportWidth;
		}
		this.scrollY -= tmpY;
		if (this.scrollY < 0) {
			this.scrollY = 0;
		} else if (this.scrollY > contentHeight - viewportHeight) {
			this.scrollY = (int) this.contentHeight - this.viewportHeight;
		}
	}
	/**
	 * 重置移动距离
	 */
	public final void resetScroll() {
		this.scrollX = 0;
		this.scrollY = 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < this.seatList.size(); i++) {
			int seatRow = ((SeatInfo) seatList.get(i)).getRow();
			int seatCol = ((SeatInfo) seatList.get(i)).getColumn();
			int p = columnCount * seatRow + seatCol;
			// X坐标
			float x = (int) offsetX + seatCol * seatWidth;
			// Y坐标
			float y = (int) offsetY + seatRow * seatHeight;
			// 图标宽度和高度
			float w = seatWidth;
			float h = seatHeight;
			// 是否选择标识
			boolean selected = false;
			for (int j = 0; j < selectedSeats.size(); j++) {
				if (((Integer)selectedSeats.get(j)).intValue() == i) {
					selected = true;
					break;
				}
			}
			// 可选座位
			if (((SeatInfo) seatList.get(i)).getStatus().equals("y") || ((SeatInfo) seatList.get(i)).getStatus().equals("Y")) {
				if (!selected) {
					this.activatedBitmap = Bitmap.createScaledBitmap(this.activatedBitmap, (int)w,
							(int)h, true);
					canvas.drawBitmap(activatedBitmap, x, y, paint);
				} else {
					this.defaultBitmap = Bitmap.createScaledBitmap(this.defaultBitmap, (int)w,
							(int)h, true);
					canvas.drawBitmap(defaultBitmap, x, y, paint);
				}
			} else if (((SeatInfo) seatList.get(i)).getStatus().equals("n") || ((SeatInfo) seatList.get(i)).getStatus().equals("N")) {
				// 已售座位
				this.bookedBitmap = Bitmap.createScaledBitmap(this.bookedBitmap, (int)w,
						(int)h, true);
				canvas.drawBitmap(bookedBitmap, x, y, paint);
			} else if (((SeatInfo) seatList.get(i)).getStatus().equals("s") || ((SeatInfo) seatList.get(i)).getStatus().equals("S")){
				// 其他特殊座位
				this.specialBitmap = Bitmap.createScaledBitmap(this.specialBitmap, (int)w,
						(int)h, true);
				canvas.drawBitmap(specialBitmap, x, y, paint);
			}
			// 保存当前绘制的座位图索引
			this.drawnIndices.add(p);
		}
		// 如果是初始缩小显示，即显示座位分布图，则绘制选择指示区域
		if (this.isScaled) {
			int left = (int) this.scrollX;
			int top = (int) this.scrollY;
			int right = (int) (this.scrollX + this.viewportWidth);
			int bottom = (int) (this.scrollY + this.viewportHeight);

			Paint paint = new Paint();
			int color = getResources().getColor(com.baidu.navisdk.R.id.mainView);
			paint.setColor(color);
			paint.setAlpha(150);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRect(left, top, right, bottom, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	/**
	 * 最大列数
	 */
	public int columnCount;
	/**
	 * 最大行数
	 */
	public int rowCount;
	/**
	 * 座位图起始X坐标
	 */
	public float offsetX;
	/**
	 * 座位图起始Y坐标
	 */
	public float offsetY;
	/**
	 * 单个座位图标宽度
	 */
	public int seatWidth;
	/**
	 * 单个座位图标高度
	 */
	public int seatHeight;
	/**
	 * 座位图总宽度
	 */
	public float contentWidth;
	/**
	 * 座位图总高度
	 */
	public float contentHeight;
	/**
	 * 缩放比例
	 */
	public float scale = 0.0f;
	/**
	 * 是否已缩小显示
	 */
	private boolean isScaled = false;
	/**
	 * "已售"座位图
	 */
	private Bitmap bookedBitmap;
	/**
	 * "可选择"座位图
	 */
	private Bitmap activatedBitmap;
	/**
	 * "默认"座位图
	 */
	private Bitmap defaultBitmap;
	/**
	 * "特殊"座位图
	 */
	private Bitmap specialBitmap;
	/**
	 * 可视区域宽度
	 */
	private int viewportWidth;
	/**
	 * 可视区域高度
	 */
	private int viewportHeight;
	/**
	 * X轴移动距离
	 */
	private int scrollX;
	/**
	 * Y轴移动距离
	 */
	private int scrollY;
	/**
	 * 座位坐标信息，包括 座位号，行列号，是否可选等信息
	 */
	private ArrayList seatList = new ArrayList();
	/**
	 * 是否放大显示
	 */
	public boolean isZoomed = false;
	/**
	 * 当前绘制的座位图索引
	 */
	public ArrayList drawnIndices = new ArrayList();

	public SeatsView(Context context) {
		super(context);
	}

	public SeatsView(Context context, AttributeSet paramAttributeSet) {
		super(context, paramAttributeSet);
		paint = new Paint();
		offsetX = 0;
		offsetY = 0;
	}

	public SeatsView(Context context, AttributeSet paramAttributeSet,
			int paramInt) {
		super(context, paramAttributeSet, paramInt);
	}

	public SeatsView(Context context, int viewW, int viewH) {
		super(context);
	}
}
