/*
 * Applies the outcome of a carrier payment to the game. Given the SDK's result code, it reads the
 * item being bought from the owning PurchaseDialog's payType, then grants, persists, reports and
 * logs accordingly. All state is shared through that dialog: its activity holds the live counters,
 * its editor persists them, its handler queues follow-up tasks, and its timestamp tags every
 * callback sent for one result. Success and the fallback code grant items and call
 * PurchaseDialog.sendPayCallback with status 2 or -2. Failure reports status -1 without granting,
 * and cancellation only logs. Every path ends with a toast naming the outcome.
 */
package com.pellatra.purchase;

import android.widget.Toast;

import com.pellatra.core.device.DeviceInfo;
import com.brivira.android.farmTD2.PaymentManager;
import com.brivira.android.farmTD2.R;
import com.brivira.android.farmTD2.TNTnew;
import com.brivira.android.farmTD2.GameEngine;
import com.unicom.dcLoader.Utils;

/**
 * Listener bound to one PurchaseDialog. Every branch calls payType.equals and reaches into
 * activity and editor, so these must be set on the dialog before the SDK delivers a result; a null
 * payType throws here.
 */
final class PayResultHandler
  implements Utils.UnipayPayResultListener
{
  /**
   * Set once in the constructor, so every result this listener receives acts on the same activity,
   * editor and handler.
   */
  final PurchaseDialog dialog;

  PayResultHandler(PurchaseDialog dialog)
  {
    this.dialog = dialog;
  }

  // result: 1 = success, 2 = failure, 3 = cancelled, anything else = timeout
  @Override
  public final void PayResult(String payCode, int result, int detail, String message)
  {
    // Stamped before dispatch so every sendPayCallback in this call carries the same millisecond
    // value, turned into a decimal string by concatenation with an empty string. It also
    // overwrites the dialog's field, so later readers of dialog.timestamp see this result's time.
    this.dialog.timestamp = System.currentTimeMillis();
    // Within each case the labels are tested in a fixed order with equals. A payType that matches
    // none of them changes no state and only reaches the toast at the end of that case.
    switch (result)
    {
    case 1:
      // Credits 10000 through the renderer first, so the cash value persisted a few lines later
      // already includes it; for example, 2500 becomes 12500 both in memory and under "cash".
      if (this.dialog.payType.equals("cash"))
      {
        this.dialog.activity.tntView.renderer.addCash(10000);
        TNTnew.savePayFlag(3209811);
        // Only the branches tied to a running level (cash, slow, bisha and fuhuo) resume the
        // renderer on success; the others notify the UI handler instead.
        this.dialog.activity.tntView.renderer.resume();
        // Every item purchase apart from game_jh, fuhuo and the cashN packs adds 20 to capMoney in
        // memory and then stores that same value, so both agree; 35 becomes 55. Large totals wrap
        // as int arithmetic does.
        this.dialog.activity.capMoney = (20 + this.dialog.activity.capMoney);
        this.dialog.editor.putInt("cash", this.dialog.activity.tntView.renderer.cash);
        this.dialog.editor.putInt("capMoney", this.dialog.activity.capMoney);
        // commit writes all the puts above in one step; until it runs, none of them reach the
        // stored preferences.
        this.dialog.editor.commit();
        // Status 2 marks a confirmed success. The code string and amount are fixed per item, and
        // the last argument carries the device details from DeviceInfo.read.
        PurchaseDialog.sendPayCallback("" + this.dialog.timestamp, "130116090939", 2, "4", DeviceInfo.read(this.dialog.activity));
        // Success labels carry the plain amount string. The matching failure branch appends 2 and
        // the cancel branch appends 1, as in "4", "42" and "41".
        TNTnew.payManager.logEvent("paycash", "paycash", "4");
      }
      else if (this.dialog.payType.equals("slow"))
      {
        this.dialog.activity.capMoney = (20 + this.dialog.activity.capMoney);
        // slowCount is raised before SlowPaidTask is queued on the dialog's handler, so the new
        // total is already in place whenever that task runs; the task is given this listener
        // object.
        this.dialog.activity.slowCount = (10 + this.dialog.activity.slowCount);
        this.dialog.handler.post(new SlowPaidTask(this));
        this.dialog.editor.putInt("slow", this.dialog.activity.slowCount);
        this.dialog.editor.putInt("capMoney", this.dialog.activity.capMoney);
        this.dialog.editor.commit();
        PurchaseDialog.sendPayCallback("" + this.dialog.timestamp, "130116090939", 2, "4", DeviceInfo.read(this.dialog.activity));
        TNTnew.payManager.logEvent("paycash", "paycash", "4");
      }
      else if (this.dialog.payType.equals("bisha"))
      {
        this.dialog.activity.capMoney = (20 + this.dialog.activity.capMoney);
        // Same pattern as slow: bishaCount rises by 3 before BishaPaidTask is posted. For example,
        // 2 becomes 5, and 5 is what gets stored under "bisha".
        this.dialog.activity.bishaCount = (3 + this.dialog.activity.bishaCount);
        this.dialog.handler.post(new BishaPaidTask(this));
        this.dialog.editor.putInt("bisha", this.dialog.activity.bishaCount);
        this.dialog.editor.putInt("capMoney", this.dialog.activity.capMoney);
        this.dialog.editor.commit();
        PurchaseDialog.sendPayCallback("" + this.dialog.timestamp, "130116090939", 2, "4", DeviceInfo.read(this.dialog.activity));
        TNTnew.payManager.logEvent("paycash", "paycash", "4");
      }
      else if (this.dialog.payType.equals("sory"))
      {
        // sory adds 60 to trophyTotal and 20 to capMoney, like trophy1 below. It differs in
        // sending message 1, not 0, to the activity's UI handler, and only after commit.
        this.dialog.activity.capMoney = (20 + this.dialog.activity.capMoney);
        this.dialog.activity.trophyTotal = (60 + this.dialog.activity.trophyTotal);
        this.dialog.editor.putInt("trophyTotal", this.dialog.activity.trophyTotal);
        this.dialog.editor.putInt("capMoney", this.dialog.activity.capMoney);
        this.dialog.editor.commit();
        this.dialog.activity.uiHandlerField.sendEmptyMessage(1);
        PurchaseDialog.sendPayCallback("" + this.dialog.timestamp, "130116090939", 2, "4", DeviceInfo.read(this.dialog.activity));
        TNTnew.payManager.logEvent("paycash", "paycash", "4");
      }
      else if (this.dialog.payType.equals("cash1"))
      {
        this.dialog.activity.capMoney = (20 + this.dialog.activity.capMoney);
        // Unlike "cash", this credits GameEngine.preloaded instead of the renderer and resumes
        // nothing. The stored "cash" value is the preloaded total after the 10000 is added.
        GameEngine.preloaded.cash = (10000 + GameEngine.preloaded.cash);
        this.dialog.editor.putInt("cash", GameEngine.preloaded.cash);
        this.dialog.editor.putInt("capMoney", this.dialog.activity.capMoney);
        this.dialog.editor.commit();
        TNTnew.savePayFlag(3209811);
        this.dialog.activity.uiHandlerField.sendEmptyMessage(0);
        PurchaseDialog.sendPayCallback("" + this.dialog.timestamp, "130116090939", 2, "4", DeviceInfo.read(this.dialog.activity));
        TNTnew.payManager.logEvent("paycash", "paycash", "4");
      }
      else if (this.dialog.payType.equals("slow1"))
      {
        // Same grant as "slow" but with no SlowPaidTask. The refresh goes through message 0 on the
        // UI handler, sent once the new count is committed.
        this.dialog.activity.capMoney = (20 + this.dialog.activity.capMoney);
        this.dialog.activity.slowCount = (10 + this.dialog.activity.slowCount);
        this.dialog.editor.putInt("slow", this.dialog.activity.slowCount);
        this.dialog.editor.putInt("capMoney", this.dialog.activity.capMoney);
        this.dialog.editor.commit();
        this.dialog.activity.uiHandlerField.sendEmptyMessage(0);
        PurchaseDialog.sendPayCallback("" + this.dialog.timestamp, "130116090939", 2, "4", DeviceInfo.read(this.dialog.activity));
        TNTnew.payManager.logEvent("paycash", "paycash", "4");
      }
      else if (this.dialog.payType.equals("bisha1"))
      {
        // Same grant as "bisha" without BishaPaidTask, signalled to the UI through message 0 after
        // commit.
        this.dialog.activity.capMoney = (20 + this.dialog.activity.capMoney);
        this.dialog.activity.bishaCount = (3 + this.dialog.activity.bishaCount);
        this.dialog.editor.putInt("bisha", this.dialog.activity.bishaCount);
        this.dialog.editor.putInt("capMoney", this.dialog.activity.capMoney);
        this.dialog.editor.commit();
        this.dialog.activity.uiHandlerField.sendEmptyMessage(0);
        PurchaseDialog.sendPayCallback("" + this.dialog.timestamp, "130116090939", 2, "4", DeviceInfo.read(this.dialog.activity));
        TNTnew.payManager.logEvent("paycash", "paycash", "4");
      }
      else if (this.dialog.payType.equals("trophy1"))
      {
        // Identical grant to "sory", differing only in the UI message number.
        this.dialog.activity.capMoney = (20 + this.dialog.activity.capMoney);
        this.dialog.activity.trophyTotal = (60 + this.dialog.activity.trophyTotal);
        this.dialog.editor.putInt("trophyTotal", this.dialog.activity.trophyTotal);
        this.dialog.editor.putInt("capMoney", this.dialog.activity.capMoney);
        this.dialog.editor.commit();
        this.dialog.activity.uiHandlerField.sendEmptyMessage(0);
        PurchaseDialog.sendPayCallback("" + this.dialog.timestamp, "130116090939", 2, "4", DeviceInfo.read(this.dialog.activity));
        TNTnew.payManager.logEvent("paycash", "paycash", "4");
      }
      else if (this.dialog.payType.equals("game_jh"))
      {
        // Writes 1000 under "isctjh" and stores cash as preloaded.cash plus 8000 without changing
        // GameEngine.preloaded.cash itself; 500 in memory leaves 8500 in storage. Message 33 goes
        // to TNTnew.instance's handler, not to dialog.activity's.
        this.dialog.editor.putInt("isctjh", 1000);
        TNTnew.savePayFlag(3209811);
        TNTnew.instance.uiHandlerField.sendEmptyMessage(33);
        this.dialog.editor.putInt("cash", GameEngine.preloaded.cash + 8000);
        this.dialog.editor.commit();
        // reportInstall is started on a new thread, so it does not run on the thread delivering
        // this payment result.
        new Thread(PaymentManager.instance::reportInstall).start();
        // game_jh reports its own code string with amount "6". Its log label is also "6", while
        // the item purchases above use "4".
        PurchaseDialog.sendPayCallback("" + this.dialog.timestamp, "130116090622", 2, "6", DeviceInfo.read(this.dialog.activity));
        TNTnew.payManager.logEvent("paycash", "paycash", "6");
      }
      else if (this.dialog.payType.equals("fuhuo"))
      {
        // escapes is reset to 0 before the text is built, so slot 6 shows the escapes string
        // followed by ":0/" and targetCount; with a target of 20 it ends ":0/20". The renderer
        // then resumes play.
        this.dialog.activity.tntView.renderer.escapes = 0;
        this.dialog.activity.tntView.renderer.postText(6, this.dialog.activity.tntView.renderer.resources.getString(R.string.escapes) + ":" + this.dialog.activity.tntView.renderer.escapes + "/" + this.dialog.activity.tntView.renderer.targetCount);
        this.dialog.activity.tntView.renderer.resume();
        PurchaseDialog.sendPayCallback("" + this.dialog.timestamp, "130116090842", 2, "2", DeviceInfo.read(this.dialog.activity));
        TNTnew.payManager.logEvent("paycash", "paycash", "2");
      }
      else if (this.dialog.payType.equals("cash15"))
      {
        // The cashN packs add ten times their amount: 150, 60, 40 and 100, and 1 for cash01. The
        // sum goes only into the "capMoney" preference, so activity.capMoney is unchanged here:
        // with 35, memory keeps 35 while 185 is stored.
        int total = this.dialog.activity.capMoney + 150;
        this.dialog.editor.putInt("capMoney", total);
        this.dialog.editor.commit();
        // Message 0 is sent after commit, so the stored total is already written when the UI
        // handler receives it.
        this.dialog.activity.uiHandlerField.sendEmptyMessage(0);
        PurchaseDialog.sendPayCallback("" + this.dialog.timestamp, "130116091339", 2, "15", DeviceInfo.read(this.dialog.activity));
        TNTnew.payManager.logEvent("paycash", "paycash", "15");
      }
      else if (this.dialog.payType.equals("cash6"))
      {
        int total = this.dialog.activity.capMoney + 60;
        this.dialog.editor.putInt("capMoney", total);
        this.dialog.editor.commit();
        this.dialog.activity.uiHandlerField.sendEmptyMessage(0);
        PurchaseDialog.sendPayCallback("" + this.dialog.timestamp, "130116091046", 2, "6", DeviceInfo.read(this.dialog.activity));
        TNTnew.payManager.logEvent("paycash", "paycash", "6");
      }
      else if (this.dialog.payType.equals("cash4"))
      {
        int total = this.dialog.activity.capMoney + 40;
        this.dialog.editor.putInt("capMoney", total);
        this.dialog.editor.commit();
        this.dialog.activity.uiHandlerField.sendEmptyMessage(0);
        // cash4 reports the same code string and amount as the item purchases above.
        PurchaseDialog.sendPayCallback("" + this.dialog.timestamp, "130116090939", 2, "4", DeviceInfo.read(this.dialog.activity));
        TNTnew.payManager.logEvent("paycash", "paycash", "4");
      }
      else if (this.dialog.payType.equals("cash10"))
      {
        int total = this.dialog.activity.capMoney + 100;
        this.dialog.editor.putInt("capMoney", total);
        this.dialog.editor.commit();
        this.dialog.activity.uiHandlerField.sendEmptyMessage(0);
        PurchaseDialog.sendPayCallback("" + this.dialog.timestamp, "130116091159", 2, "10", DeviceInfo.read(this.dialog.activity));
        TNTnew.payManager.logEvent("paycash", "paycash", "10");
      }
      else if (this.dialog.payType.equals("cash01"))
      {
        int total = this.dialog.activity.capMoney + 1;
        this.dialog.editor.putInt("capMoney", total);
        this.dialog.editor.commit();
        this.dialog.activity.uiHandlerField.sendEmptyMessage(0);
        // cash01 passes "1" as the amount to sendPayCallback but logs "0.1". Its failure and
        // cancel labels follow the same suffix rule: "0.12" and "0.11".
        PurchaseDialog.sendPayCallback("" + this.dialog.timestamp, "130116090453", 2, "1", DeviceInfo.read(this.dialog.activity));
        TNTnew.payManager.logEvent("paycash", "paycash", "0.1");
      }
      // Shown after whichever branch ran, including when payType matched nothing.
      Toast.makeText(this.dialog.activity, "支付成功", 1000).show();
      break;
    case 2:
      // Failure grants and stores nothing. Each branch reports status -1 with the same code string
      // and amount as its success branch.
      if (this.dialog.payType.equals("cash"))
      {
        PurchaseDialog.sendPayCallback("" + this.dialog.timestamp, "130116090939", -1, "4", DeviceInfo.read(this.dialog.activity));
        TNTnew.payManager.logEvent("paycash", "paycash", "42");
        // Only cash, slow and bisha resume the renderer on failure, so play continues after the
        // declined purchase.
        this.dialog.activity.tntView.renderer.resume();
      }
      else if (this.dialog.payType.equals("slow"))
      {
        PurchaseDialog.sendPayCallback("" + this.dialog.timestamp, "130116090939", -1, "4", DeviceInfo.read(this.dialog.activity));
        TNTnew.payManager.logEvent("paycash", "paycash", "42");
        this.dialog.activity.tntView.renderer.resume();
      }
      else if (this.dialog.payType.equals("bisha"))
      {
        PurchaseDialog.sendPayCallback("" + this.dialog.timestamp, "130116090939", -1, "4", DeviceInfo.read(this.dialog.activity));
        TNTnew.payManager.logEvent("paycash", "paycash", "42");
        this.dialog.activity.tntView.renderer.resume();
      }
      else if (this.dialog.payType.equals("sory"))
      {
        // sory does not resume the renderer on failure, though its cancel branch does.
        PurchaseDialog.sendPayCallback("" + this.dialog.timestamp, "130116090939", -1, "4", DeviceInfo.read(this.dialog.activity));
        TNTnew.payManager.logEvent("paycash", "paycash", "42");
      }
      else if (this.dialog.payType.equals("cash1"))
      {
        // The non-level item branches only report and log. No UI message is sent because no stored
        // value changed.
        PurchaseDialog.sendPayCallback("" + this.dialog.timestamp, "130116090939", -1, "4", DeviceInfo.read(this.dialog.activity));
        TNTnew.payManager.logEvent("paycash", "paycash", "42");
      }
      else if (this.dialog.payType.equals("slow1"))
      {
        PurchaseDialog.sendPayCallback("" + this.dialog.timestamp, "130116090939", -1, "4", DeviceInfo.read(this.dialog.activity));
        TNTnew.payManager.logEvent("paycash", "paycash", "42");
      }
      else if (this.dialog.payType.equals("bisha1"))
      {
        PurchaseDialog.sendPayCallback("" + this.dialog.timestamp, "130116090939", -1, "4", DeviceInfo.read(this.dialog.activity));
        TNTnew.payManager.logEvent("paycash", "paycash", "42");
      }
      else if (this.dialog.payType.equals("trophy1"))
      {
        PurchaseDialog.sendPayCallback("" + this.dialog.timestamp, "130116090939", -1, "4", DeviceInfo.read(this.dialog.activity));
        TNTnew.payManager.logEvent("paycash", "paycash", "42");
      }
      else if (this.dialog.payType.equals("game_jh"))
      {
        // game_jh logs under its own event name, "pay_jh", and does so before sending the
        // callback, not after.
        TNTnew.payManager.logEvent("pay_jh", "pay_jh", "52");
        PurchaseDialog.sendPayCallback("" + this.dialog.timestamp, "130116090622", -1, "6", DeviceInfo.read(this.dialog.activity));
      }
      else if (this.dialog.payType.equals("fuhuo"))
      {
        // A failed fuhuo clears the activity's mediaPlayer reference and ends the game instead of
        // resuming. It then logs pay_fh twice: "22" before the callback and "21" after it.
        this.dialog.activity.mediaPlayer = null;
        this.dialog.activity.tntView.renderer.gameOver();
        TNTnew.payManager.logEvent("pay_fh", "pay_fh", "22");
        PurchaseDialog.sendPayCallback("" + this.dialog.timestamp, "130116090842", -1, "2", DeviceInfo.read(this.dialog.activity));
        TNTnew.payManager.logEvent("pay_fh", "pay_fh", "21");
      }
      else if (this.dialog.payType.equals("cash15"))
      {
        // The cashN failure labels append 2 to the amount, so cash15 logs "152" and cash10 logs
        // "102".
        PurchaseDialog.sendPayCallback("" + this.dialog.timestamp, "130116091339", -1, "15", DeviceInfo.read(this.dialog.activity));
        TNTnew.payManager.logEvent("paycash", "paycash", "152");
      }
      else if (this.dialog.payType.equals("cash6"))
      {
        PurchaseDialog.sendPayCallback("" + this.dialog.timestamp, "130116091046", -1, "6", DeviceInfo.read(this.dialog.activity));
        TNTnew.payManager.logEvent("paycash", "paycash", "62");
      }
      else if (this.dialog.payType.equals("cash4"))
      {
        PurchaseDialog.sendPayCallback("" + this.dialog.timestamp, "130116090939", -1, "4", DeviceInfo.read(this.dialog.activity));
        TNTnew.payManager.logEvent("paycash", "paycash", "42");
      }
      else if (this.dialog.payType.equals("cash10"))
      {
        PurchaseDialog.sendPayCallback("" + this.dialog.timestamp, "130116091159", -1, "10", DeviceInfo.read(this.dialog.activity));
        TNTnew.payManager.logEvent("paycash", "paycash", "102");
      }
      else if (this.dialog.payType.equals("cash01"))
      {
        PurchaseDialog.sendPayCallback("" + this.dialog.timestamp, "130116090453", -1, "1", DeviceInfo.read(this.dialog.activity));
        TNTnew.payManager.logEvent("paycash", "paycash", "0.12");
      }
      Toast.makeText(this.dialog.activity, "支付失败", 1000).show();
      break;
    case 3:
      // Cancellation sends no pay callback and changes no stored value. It resumes the renderer
      // only for cash, slow, bisha and sory, and logs with suffix 1.
      if (this.dialog.payType.equals("cash"))
      {
        this.dialog.activity.tntView.renderer.resume();
        TNTnew.payManager.logEvent("paycash", "paycash", "41");
      }
      else if (this.dialog.payType.equals("slow"))
      {
        this.dialog.activity.tntView.renderer.resume();
        TNTnew.payManager.logEvent("paycash", "paycash", "41");
      }
      else if (this.dialog.payType.equals("bisha"))
      {
        this.dialog.activity.tntView.renderer.resume();
        TNTnew.payManager.logEvent("paycash", "paycash", "41");
      }
      else if (this.dialog.payType.equals("sory"))
      {
        this.dialog.activity.tntView.renderer.resume();
        TNTnew.payManager.logEvent("paycash", "paycash", "41");
      }
      else if (this.dialog.payType.equals("cash1"))
      {
        // The non-level items only log on cancel, with the same "41" label as cash4.
        TNTnew.payManager.logEvent("paycash", "paycash", "41");
      }
      else if (this.dialog.payType.equals("slow1"))
      {
        TNTnew.payManager.logEvent("paycash", "paycash", "41");
      }
      else if (this.dialog.payType.equals("bisha1"))
      {
        TNTnew.payManager.logEvent("paycash", "paycash", "41");
      }
      else if (this.dialog.payType.equals("trophy1"))
      {
        TNTnew.payManager.logEvent("paycash", "paycash", "41");
      }
      else if (this.dialog.payType.equals("game_jh"))
      {
        // game_jh logs "61" under "pay_jh". cash6 also logs "61", but under the "paycash" event
        // name.
        TNTnew.payManager.logEvent("pay_jh", "pay_jh", "61");
      }
      else if (this.dialog.payType.equals("fuhuo"))
      {
        // A cancelled fuhuo ends the game just as a failure does, but logs pay_fh only once, with
        // "21".
        this.dialog.activity.mediaPlayer = null;
        this.dialog.activity.tntView.renderer.gameOver();
        TNTnew.payManager.logEvent("pay_fh", "pay_fh", "21");
      }
      else if (this.dialog.payType.equals("cash15"))
      {
        // cash15 and cash10 cancel labels append 1 to the amount, giving "151" and "101".
        TNTnew.payManager.logEvent("paycash", "paycash", "151");
      }
      else if (this.dialog.payType.equals("cash6"))
      {
        TNTnew.payManager.logEvent("paycash", "paycash", "61");
      }
      else if (this.dialog.payType.equals("cash4"))
      {
        TNTnew.payManager.logEvent("paycash", "paycash", "41");
      }
      else if (this.dialog.payType.equals("cash10"))
      {
        TNTnew.payManager.logEvent("paycash", "paycash", "101");
      }
      else if (this.dialog.payType.equals("cash01"))
      {
        TNTnew.payManager.logEvent("paycash", "paycash", "0.11");
      }
      // The cancel toast passes 0 as its duration, while the other three outcomes pass 1000.
      Toast.makeText(this.dialog.activity, "支付取消", 0).show();
      break;
    // Any result other than 1, 2 or 3 lands here. It applies the same grants, stored values, UI
    // messages and log labels as success. It differs only in passing status -2 to sendPayCallback
    // and in its toast text.
    default:
      if (this.dialog.payType.equals("cash"))
      {
        // Kept identical to the success "cash" branch apart from the status. A change to any grant
        // must be made in both places or the two outcomes will diverge.
        this.dialog.activity.tntView.renderer.addCash(10000);
        TNTnew.savePayFlag(3209811);
        this.dialog.activity.tntView.renderer.resume();
        this.dialog.activity.capMoney = (20 + this.dialog.activity.capMoney);
        this.dialog.editor.putInt("cash", this.dialog.activity.tntView.renderer.cash);
        this.dialog.editor.putInt("capMoney", this.dialog.activity.capMoney);
        this.dialog.editor.commit();
        // Status -2 is what sets these reports apart from the confirmed successes sent with 2.
        PurchaseDialog.sendPayCallback("" + this.dialog.timestamp, "130116090939", -2, "4", DeviceInfo.read(this.dialog.activity));
        TNTnew.payManager.logEvent("paycash", "paycash", "4");
      }
      else if (this.dialog.payType.equals("slow"))
      {
        this.dialog.activity.capMoney = (20 + this.dialog.activity.capMoney);
        this.dialog.activity.slowCount = (10 + this.dialog.activity.slowCount);
        // As on success, slowCount is raised before the task is posted, so the queued SlowPaidTask
        // sees the new total.
        this.dialog.handler.post(new SlowPaidTask(this));
        this.dialog.editor.putInt("slow", this.dialog.activity.slowCount);
        this.dialog.editor.putInt("capMoney", this.dialog.activity.capMoney);
        this.dialog.editor.commit();
        PurchaseDialog.sendPayCallback("" + this.dialog.timestamp, "130116090939", -2, "4", DeviceInfo.read(this.dialog.activity));
        TNTnew.payManager.logEvent("paycash", "paycash", "4");
      }
      else if (this.dialog.payType.equals("bisha"))
      {
        this.dialog.activity.capMoney = (20 + this.dialog.activity.capMoney);
        this.dialog.activity.bishaCount = (3 + this.dialog.activity.bishaCount);
        // BishaPaidTask is queued after bishaCount is raised, in the same order as the success
        // branch.
        this.dialog.handler.post(new BishaPaidTask(this));
        this.dialog.editor.putInt("bisha", this.dialog.activity.bishaCount);
        this.dialog.editor.putInt("capMoney", this.dialog.activity.capMoney);
        this.dialog.editor.commit();
        PurchaseDialog.sendPayCallback("" + this.dialog.timestamp, "130116090939", -2, "4", DeviceInfo.read(this.dialog.activity));
        TNTnew.payManager.logEvent("paycash", "paycash", "4");
      }
      else if (this.dialog.payType.equals("sory"))
      {
        this.dialog.activity.capMoney = (20 + this.dialog.activity.capMoney);
        this.dialog.activity.trophyTotal = (60 + this.dialog.activity.trophyTotal);
        this.dialog.editor.putInt("trophyTotal", this.dialog.activity.trophyTotal);
        this.dialog.editor.putInt("capMoney", this.dialog.activity.capMoney);
        this.dialog.editor.commit();
        // Message 1 again, as in the success sory branch; all other non-level grants here use 0.
        this.dialog.activity.uiHandlerField.sendEmptyMessage(1);
        PurchaseDialog.sendPayCallback("" + this.dialog.timestamp, "130116090939", -2, "4", DeviceInfo.read(this.dialog.activity));
        TNTnew.payManager.logEvent("paycash", "paycash", "4");
      }
      else if (this.dialog.payType.equals("cash1"))
      {
        this.dialog.activity.capMoney = (20 + this.dialog.activity.capMoney);
        // Credits GameEngine.preloaded, not the renderer, mirroring the success cash1 branch.
        GameEngine.preloaded.cash = (10000 + GameEngine.preloaded.cash);
        this.dialog.editor.putInt("cash", GameEngine.preloaded.cash);
        this.dialog.editor.putInt("capMoney", this.dialog.activity.capMoney);
        this.dialog.editor.commit();
        TNTnew.savePayFlag(3209811);
        this.dialog.activity.uiHandlerField.sendEmptyMessage(0);
        PurchaseDialog.sendPayCallback("" + this.dialog.timestamp, "130116090939", -2, "4", DeviceInfo.read(this.dialog.activity));
        TNTnew.payManager.logEvent("paycash", "paycash", "4");
      }
      else if (this.dialog.payType.equals("slow1"))
      {
        this.dialog.activity.capMoney = (20 + this.dialog.activity.capMoney);
        this.dialog.activity.slowCount = (10 + this.dialog.activity.slowCount);
        this.dialog.editor.putInt("slow", this.dialog.activity.slowCount);
        this.dialog.editor.putInt("capMoney", this.dialog.activity.capMoney);
        this.dialog.editor.commit();
        // slow1 refreshes through message 0 after commit, with no task posted.
        this.dialog.activity.uiHandlerField.sendEmptyMessage(0);
        PurchaseDialog.sendPayCallback("" + this.dialog.timestamp, "130116090939", -2, "4", DeviceInfo.read(this.dialog.activity));
        TNTnew.payManager.logEvent("paycash", "paycash", "4");
      }
      else if (this.dialog.payType.equals("bisha1"))
      {
        this.dialog.activity.capMoney = (20 + this.dialog.activity.capMoney);
        this.dialog.activity.bishaCount = (3 + this.dialog.activity.bishaCount);
        this.dialog.editor.putInt("bisha", this.dialog.activity.bishaCount);
        this.dialog.editor.putInt("capMoney", this.dialog.activity.capMoney);
        this.dialog.editor.commit();
        this.dialog.activity.uiHandlerField.sendEmptyMessage(0);
        PurchaseDialog.sendPayCallback("" + this.dialog.timestamp, "130116090939", -2, "4", DeviceInfo.read(this.dialog.activity));
        TNTnew.payManager.logEvent("paycash", "paycash", "4");
      }
      else if (this.dialog.payType.equals("trophy1"))
      {
        this.dialog.activity.capMoney = (20 + this.dialog.activity.capMoney);
        this.dialog.activity.trophyTotal = (60 + this.dialog.activity.trophyTotal);
        this.dialog.editor.putInt("trophyTotal", this.dialog.activity.trophyTotal);
        this.dialog.editor.putInt("capMoney", this.dialog.activity.capMoney);
        this.dialog.editor.commit();
        this.dialog.activity.uiHandlerField.sendEmptyMessage(0);
        PurchaseDialog.sendPayCallback("" + this.dialog.timestamp, "130116090939", -2, "4", DeviceInfo.read(this.dialog.activity));
        TNTnew.payManager.logEvent("paycash", "paycash", "4");
      }
      else if (this.dialog.payType.equals("game_jh"))
      {
        this.dialog.editor.putInt("isctjh", 1000);
        TNTnew.savePayFlag(3209811);
        TNTnew.instance.uiHandlerField.sendEmptyMessage(33);
        // As on success, only the stored "cash" receives the extra 8000; GameEngine.preloaded.cash
        // keeps its value.
        this.dialog.editor.putInt("cash", GameEngine.preloaded.cash + 8000);
        this.dialog.editor.commit();
        // reportInstall again runs on its own thread, off the thread delivering this result.
        new Thread(PaymentManager.instance::reportInstall).start();
        PurchaseDialog.sendPayCallback("" + this.dialog.timestamp, "130116090622", -2, "6", DeviceInfo.read(this.dialog.activity));
        TNTnew.payManager.logEvent("paycash", "paycash", "6");
      }
      else if (this.dialog.payType.equals("fuhuo"))
      {
        // escapes is zeroed before the text is built, so the posted line ends ":0/" plus
        // targetCount, then the renderer resumes.
        this.dialog.activity.tntView.renderer.escapes = 0;
        this.dialog.activity.tntView.renderer.postText(6, this.dialog.activity.tntView.renderer.resources.getString(R.string.escapes) + ":" + this.dialog.activity.tntView.renderer.escapes + "/" + this.dialog.activity.tntView.renderer.targetCount);
        this.dialog.activity.tntView.renderer.resume();
        PurchaseDialog.sendPayCallback("" + this.dialog.timestamp, "130116090842", -2, "2", DeviceInfo.read(this.dialog.activity));
        TNTnew.payManager.logEvent("paycash", "paycash", "2");
      }
      else if (this.dialog.payType.equals("cash15"))
      {
        // As on success, only the stored capMoney gains the 150; activity.capMoney is left as it
        // was.
        int total = this.dialog.activity.capMoney + 150;
        this.dialog.editor.putInt("capMoney", total);
        this.dialog.editor.commit();
        this.dialog.activity.uiHandlerField.sendEmptyMessage(0);
        PurchaseDialog.sendPayCallback("" + this.dialog.timestamp, "130116091339", -2, "15", DeviceInfo.read(this.dialog.activity));
        TNTnew.payManager.logEvent("paycash", "paycash", "15");
      }
      else if (this.dialog.payType.equals("cash6"))
      {
        int total = this.dialog.activity.capMoney + 60;
        this.dialog.editor.putInt("capMoney", total);
        this.dialog.editor.commit();
        this.dialog.activity.uiHandlerField.sendEmptyMessage(0);
        PurchaseDialog.sendPayCallback("" + this.dialog.timestamp, "130116091046", -2, "6", DeviceInfo.read(this.dialog.activity));
        TNTnew.payManager.logEvent("paycash", "paycash", "6");
      }
      else if (this.dialog.payType.equals("cash4"))
      {
        int total = this.dialog.activity.capMoney + 40;
        this.dialog.editor.putInt("capMoney", total);
        this.dialog.editor.commit();
        this.dialog.activity.uiHandlerField.sendEmptyMessage(0);
        PurchaseDialog.sendPayCallback("" + this.dialog.timestamp, "130116090939", -2, "4", DeviceInfo.read(this.dialog.activity));
        TNTnew.payManager.logEvent("paycash", "paycash", "4");
      }
      else if (this.dialog.payType.equals("cash10"))
      {
        int total = this.dialog.activity.capMoney + 100;
        this.dialog.editor.putInt("capMoney", total);
        this.dialog.editor.commit();
        this.dialog.activity.uiHandlerField.sendEmptyMessage(0);
        PurchaseDialog.sendPayCallback("" + this.dialog.timestamp, "130116091159", -2, "10", DeviceInfo.read(this.dialog.activity));
        TNTnew.payManager.logEvent("paycash", "paycash", "10");
      }
      else if (this.dialog.payType.equals("cash01"))
      {
        // cash01 adds 1 to stored capMoney and reports amount "1", while its log label stays
        // "0.1".
        int total = this.dialog.activity.capMoney + 1;
        this.dialog.editor.putInt("capMoney", total);
        this.dialog.editor.commit();
        this.dialog.activity.uiHandlerField.sendEmptyMessage(0);
        PurchaseDialog.sendPayCallback("" + this.dialog.timestamp, "130116090453", -2, "1", DeviceInfo.read(this.dialog.activity));
        TNTnew.payManager.logEvent("paycash", "paycash", "0.1");
      }
      // Shown for every fallback result, whether or not payType matched a label.
      Toast.makeText(this.dialog.activity, "支付超时", 1000).show();
      break;
    }
  }
}
