/*
 * Builds and shows the app's AlertDialogs: yes/no and HTML message prompts, an unlock-code entry,
 * a star-rating prompt that can open the store, a sleep timer that stops playback, a feedback form
 * and a song error report. Each static method creates its own builder and dialog, so calls are
 * independent apart from the shared static fields. setTime and henGioTimer are reused by every
 * sleep-timer dialog. contentBaoloi and loiKhac carry the error report's selection from its radio
 * handler to its send handler. Results go back through Listener callbacks, SettingSupport,
 * TrackerSupport or an intent to MusicService.
 */
package com.fendator.laguaz.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fendator.laguaz.MainActivity;
import com.fendator.laguaz.R;
import com.fendator.laguaz.service.MusicService;
import com.fendator.laguaz.widget.action.Listener;

public class DialogSupport {
	/**
	 * Minute count last read or written by the sleep timer's up and down buttons; it is static, so
	 * it keeps its last value between dialogs.
	 */
	public static int setTime;
	/**
	 * Reason text picked in the error-report dialog; it is null until a preset reason is chosen
	 * and is reset on each open and after sending.
	 */
	private static String contentBaoloi;
	/**
	 * True while the free-text reason option is selected, which makes Send use the typed text
	 * instead of contentBaoloi.
	 */
	private static Boolean loiKhac = false;
	/**
	 * The one pending sleep timer, shared by all sleep-timer dialogs, so setting a new one cancels
	 * the previous one.
	 */
	private static CountDownTimer henGioTimer;

	/**
	 * Both buttons run their callback if it is non-null and then cancel the dialog; the negative
	 * label is the literal No rather than a string resource.
	 */
	public static void showDialogYesNo(final Context context, String title,
			String message, final Listener.OnClickListener onClickOk,
			final Listener.OnClickListener onClickCancel) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message).setTitle(title)
				.setPositiveButton(context.getString(R.string.yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								if (onClickOk != null) {
									onClickOk.onClick();
								}
								dialog.cancel();
							}
						})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if (onClickCancel != null) {
							onClickCancel.onClick();
						}
						dialog.cancel();
					}
				});
		builder.show();
	}

	/**
	 * The message is parsed as HTML, so markup renders and literal angle brackets must be escaped;
	 * onClickOk may be null.
	 */
	public static void showDialogYes(final Context context, String title,
			String message, final Listener.OnClickListener onClickOk) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(Html.fromHtml(message))
				.setTitle(title)
				.setPositiveButton(context.getString(R.string.yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								if (onClickOk != null) {
									onClickOk.onClick();
								}
								dialog.cancel();
							}
						});
		AlertDialog dialog = builder.create();
		// show
		dialog.show();
	}

	/**
	 * Adds a close button beside a caller-labelled positive button; onClickOk is called without a
	 * null check, so it must not be null.
	 */
	public static void showDialogYes(final Context context, String title,
			String message, String btnString, final Listener.OnClickListener onClickOk) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(Html.fromHtml(message))
				.setTitle(title)
				.setNegativeButton(context.getString(R.string.dong_dialog),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						})
				.setPositiveButton(btnString,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								onClickOk.onClick();
								dialog.cancel();
							}
						});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Enables full functions through SettingSupport only when the trimmed input equals the fixed
	 * literal exactly, then runs the optional Onclick; any other input shows a rejection toast,
	 * and the dialog closes in both cases.
	 */
	public static void showDialogNangcap(final Context context,String title, String message,
			final Listener.OnClickListener Onclick) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LayoutInflater factory = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View dialogView = factory.inflate(R.layout.custom_edit_dialog,
				null);
		final EditText edit_code = (EditText) dialogView
				.findViewById(R.id.edit_code);
		builder.setMessage(message)
				.setTitle(title)
				.setView(dialogView)
				.setNegativeButton(context.getString(R.string.dong_dialog),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						})
				.setPositiveButton(context.getString(R.string.ok_dialog),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								String checkCodde = edit_code.getText()
										.toString().trim();
								Log.d("appdebug", checkCodde);
								if ("2016laguaz.net".equals(checkCodde)) {
									SettingSupport.enableFullFunction(context);
									Toast.makeText(context,R.string.code_hop_le,Toast.LENGTH_LONG).show();
									if (Onclick != null) {
										Onclick.onClick();
									}
								} else{
									Toast.makeText(context,R.string.code_k_hop_le,Toast.LENGTH_LONG).show();
								}
							}
						});
		AlertDialog dialog = builder.create();
		// đẩy bàn phím lên 
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.show();

	}
	/**
	 * The prompt appears when SettingSupport.enableRateApp allows it, or unconditionally when
	 * checkSetting is false.
	 */
	public static void showDialogRateApp(final Context context,Boolean checkSetting){
		if(SettingSupport.enableRateApp(context) || !checkSetting){
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			LayoutInflater factory = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View dialogView = factory.inflate(R.layout.rateapp_dialog, null);
			final RatingBar ratingBar = (RatingBar) dialogView.findViewById(R.id.ratingbar);
			// Button roles are swapped: the negative button carries the rate label and opens the
			// store only for a rating of 4 or more, while the positive button only closes the
			// dialog.
			builder.setMessage(R.string.rate_sms)
					.setTitle(R.string.rate_title)
					.setView(dialogView)
					.setNegativeButton(context.getString(R.string.rate_ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									if(ratingBar.getRating() >= 4){
										MainActivity.startGooglePlay("", context);
									}
								}
							})
					.setPositiveButton(context.getString(R.string.dong_dialog),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
			AlertDialog dialog = builder.create();
			// đẩy bàn phím lên 
			dialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Only the settings-gated path calls updateTimeRate; an unconditional show leaves that
			// record unchanged.
			if(checkSetting){
				SettingSupport.updateTimeRate(context);
			}
			dialog.show();
			// Animates the stars by setting 0, 1, 2 and so on at each tick, about every 100 ms for
			// one second, then resets them to 0. The change listener is attached only in onFinish,
			// so these programmatic updates never start the store.
			new CountDownTimer(1000, 100) {
				int count=0;
			     public void onTick(long millisUntilFinished) {
			    	 ratingBar.setRating(count++);
			     }

			     public void onFinish() {
			    	 ratingBar.setRating(0);
			    	 ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			    		    @Override
			    		    public void onRatingChanged(RatingBar rating, float rate, boolean fromUser) {
			    		    	
			    		    	// Any rating of 4 or more schedules a store launch 3 seconds
			    		    	// later, whether or not the user set it.
			    		    	if(rate >= 4){
				    		    	ratingBar.postDelayed(new Runnable() {
										
										@Override
										public void run() {
											// Checking again after the delay lets the user lower
											// the rating or close the dialog first; in either case
											// nothing opens.
											if(ratingBar.getRating() >= 4 && ratingBar.isAttachedToWindow()){
												MainActivity.startGooglePlay("", context);
											}
										}
									}, 3000);
			    		    	}
			    		    }
			    		});
			     }
			  }.start();
			

		}
	}
	/**
	 * dialog hẹn giờ tắt nhạc
	 * 
	 * @param context
	 */
	public static void henGio(final Context context) {
		// The field starts at 30 minutes, and the up and down buttons edit that text directly, so
		// typed values and button presses combine.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		LayoutInflater factory = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View dialogView = factory.inflate(R.layout.hengio_layout, null);

		final EditText edtTimepicker = (EditText) dialogView
				.findViewById(R.id.edtPickTime);
		ImageView btnUp = (ImageView) dialogView.findViewById(R.id.btnUp);
		ImageView btnDown = (ImageView) dialogView.findViewById(R.id.btnDown);
		edtTimepicker.setText("30");

		edtTimepicker.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Selecting all text on tap makes typing replace the current value.
				edtTimepicker.selectAll();

			}
		});
		Log.d("appdebug", "em=" + edtTimepicker.getText().toString().length());

		btnUp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String parseTime = edtTimepicker.getText().toString();

				// An empty field counts as 0, so pressing Up on an empty field gives 1.
				setTime = parseTime.isEmpty() ? 0 : Integer.parseInt(parseTime);

				setTime++;

				edtTimepicker.setText(String.valueOf(setTime));

			}
		});
		btnDown.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String parseTime = edtTimepicker.getText().toString();

				setTime = parseTime.isEmpty() ? 0 : Integer.parseInt(parseTime);

				// Down stops at 0, so the buttons never produce a negative count.
				if (setTime >= 1) {
					setTime--;
					edtTimepicker.setText(String.valueOf(setTime));
				}

			}
		});
		// OK sits in the negative slot and the close button sits in the positive slot.
		builder.setView(dialogView)
				.setTitle(context.getString(R.string.hengio_tatnhac))
				.setNegativeButton(context.getString(R.string.ok_dialog),
					new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								
								// An empty field starts no timer and leaves any earlier timer
								// running.
								if (edtTimepicker.getText().toString().length() > 0) {
									// Converts minutes to milliseconds: 30 gives 30 × 60 × 1000 =
									// 1,800,000. The product is an int, so it is exact only up to
									// 35,791 minutes.
									int currentTime = Integer
											.parseInt(edtTimepicker.getText().toString()) * 60 * 1000;
									Log.d("appdebug", String.valueOf(currentTime));
									// Cancelling first keeps at most one sleep timer pending.
									if (henGioTimer != null)
										henGioTimer.cancel();
									// The timer is held statically and not tied to the dialog, so
									// it keeps counting after the dialog closes; its one-second
									// ticks do nothing.
									henGioTimer = new CountDownTimer(currentTime, 1000) {
										public void onTick(
												long millisUntilFinished) {
														}
										// When the time runs out, sends the media-stop key code to
										// MusicService through startService.
										public void onFinish() {
											context.startService(new Intent(
													context,
													MusicService.class)
													.putExtra(
															MusicService.KEY_CODE,
															KeyEvent.KEYCODE_MEDIA_STOP));
										}
									}.start();
								}
								dialog.cancel();
							}
						})
				.setPositiveButton(context.getString(R.string.dong_dialog),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog dialog = builder.create();
		// đẩy bàn phím lên 
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		dialog.show();
	}
	/**
	 * OK runs onClickOk and then cancels the dialog; onClickOk is called unchecked, so it must be
	 * non-null.
	 */
	public static void showDialogPermissionCall(final Context context,final Listener.OnClickListener onClickOk){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(R.string.permission_call)
				.setNegativeButton(context.getString(R.string.dong_dialog),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						})
				.setPositiveButton(R.string.ok_dialog,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								onClickOk.onClick();
								dialog.cancel();
							}
						});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	/**
	 * Collects an email and a message and passes both to onClickListener only when they pass
	 * validation.
	 */
	public static void showDialogGopY(final Context context, final Listener.OnClickPostListener onClickListener, String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Get the layout inflater
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View customDialog = inflater.inflate(R.layout.gopy, null);
		final EditText edtMail =(EditText) customDialog.findViewById(R.id.edtMail);
		final EditText edtContent =(EditText) customDialog.findViewById(R.id.edtContentGopy);
		// Inflate and set the layout for the dialog
	builder.setTitle(title)	
			// Add action buttons
		.setView(customDialog)
		.setNegativeButton(R.string.dong_dialog,null)
		.setPositiveButton(R.string.ok_dialog, null);

		final AlertDialog dialog =builder.create();
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The button handlers are replaced once the dialog is shown, because the buttons exist
		// only after show and builder-set buttons always dismiss. Replacing them lets invalid
		// input keep the dialog open.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			
			@Override
			public void onShow(final DialogInterface view) {
				Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		        Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
		        positiveButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";
			            String getEmail = edtMail.getText().toString().trim();
			            String getContent = edtContent.getText().toString().trim();
			            if (getEmail.matches(emailPattern) && !getContent.isEmpty()) {
			            	onClickListener.onClick(getEmail, getContent);
			            	dialog.dismiss();
						} else {
							Toast.makeText(context, R.string.check_input_content, Toast.LENGTH_SHORT).show();
						}
					}
				});
		        negativeButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});
			}
		});
	
		// show
		dialog.show();
	}
	/**
	 * Lets the user pick a preset reason or a free-text option for song idBh; Send reports the
	 * reason through TrackerSupport.
	 */
	public static void showDialogBaoloi(final Context context, String title, final String idBh) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View dialogView = factory.inflate(R.layout.layout_baoloi, null);
		final RadioGroup radioGroup = (RadioGroup) dialogView.findViewById(R.id.radioGroup);
		final EditText edit_code = (EditText) dialogView.findViewById(R.id.edtBaoloi);
		final TextView btnSend = (TextView) dialogView.findViewById(R.id.btnSend);
		builder.setTitle(title)
		.setView(dialogView);
		final AlertDialog dialog = builder.create();
		dialog.show();
		// The static state is reset after show so a choice from an earlier report dialog does not
		// carry over.
		contentBaoloi = null;
		loiKhac = false;
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Every change first clears loiKhac; each preset sets its reason text and hides
				// the text box.
				int checkedRadioId = group.getCheckedRadioButtonId();
				loiKhac = false;
				switch (checkedRadioId) {
				case R.id.radioButton:
					contentBaoloi = "Vi phạm bản quyền";
					edit_code.setVisibility(View.GONE);
					break;
				case R.id.radioButton2:
					contentBaoloi = "Không play được";
					edit_code.setVisibility(View.GONE);
					break;
				case R.id.radioButton3:
					contentBaoloi = "Không tải được";
					edit_code.setVisibility(View.GONE);
					break;
				case R.id.radioButton4:
					contentBaoloi = "Chất lượng kém";
					edit_code.setVisibility(View.GONE);
					break;
				case R.id.radioButton5:
					contentBaoloi = "Thông tin chưa chính xác";
					edit_code.setVisibility(View.GONE);
					break;
				case R.id.radioButton6:
					contentBaoloi = "Lời bài hát chưa chính xác";
					edit_code.setVisibility(View.GONE);
					break;
				case R.id.radioButton7:
					contentBaoloi = "Karaoke chưa chính xác";
					edit_code.setVisibility(View.GONE);
					break;
				// Shows the text box and sets loiKhac without touching contentBaoloi, so Send
				// reads the box instead.
				case R.id.radioButton8:
					edit_code.setVisibility(View.VISIBLE);
					loiKhac = true;
					break;
				}
			}
		});
		btnSend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// If nothing has been chosen yet, shows a hint toast and keeps the dialog open.
				if (contentBaoloi == null && !loiKhac) {
					Toast.makeText(context, context.getString(R.string.baoloi_loikhac), Toast.LENGTH_LONG).show();
				} else {
					if (loiKhac) {
						// An empty typed reason keeps the dialog open; otherwise the trimmed text
						// replaces contentBaoloi.
						if (edit_code.getText().toString().trim().isEmpty()) {
							Toast.makeText(context, R.string.check_input_content, Toast.LENGTH_SHORT).show();
							return;
						}
						loiKhac = false;
						contentBaoloi = edit_code.getText().toString().trim();
					}
					// Reports once, then clears contentBaoloi and dismisses the dialog.
					TrackerSupport.getInstance(context)
						.baoLoiBaiHat(idBh, contentBaoloi);
					Toast.makeText(context, context.getString(R.string.baoloi_thanhcong), Toast.LENGTH_LONG).show();
					contentBaoloi = null;
					dialog.dismiss();
				}
			}
		});
	}
}
