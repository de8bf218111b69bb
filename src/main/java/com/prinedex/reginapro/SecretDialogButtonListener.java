package com.prinedex.reginapro;

import android.view.View;

/**
 * 버튼들에 첨가되는 리스너.
 *
 * 이벤트 발동시 기능에 따라 개별적 처리 위임.
 */
class SecretDialogButtonListener implements View.OnClickListener
{
    /**
     * 발동문 유형.
     */
    final int action;

    /**
     * 사용될 부분의 소유 객체.
     */
    final SecretDialogManager owner;

    /**
     * 생성자
     *
     * @param manager 사용될 부분의 소유 객체.
     * @param actionType 발동문 유형.
     */
    SecretDialogButtonListener(SecretDialogManager manager, int actionType)
    {
        owner = manager;
        action = actionType;
    }

    /**
     * 기능 선택 다이얼로그의 버튼들의 클릭 이벤트 처리.
     *
     * {@inheritDoc}
     */
    public void onClick(View v)
    {
        DebugLog.debug("DialogCareSecret", "showSecretDlg() onClick() type="+action, false);

        // action 1 stores the first entry and opens dialog 3 to confirm it. Action 2 checks the
        // entry against the messaging index. Action 3 compares the confirmation with the stored
        // first entry.
        switch(action)
        {
            case 1:
            {
                // 다시 비밀번호 비교하도록 한다.
                owner.pendingInput = LauncherUtils.intArrayToString(owner.passwordDigits);
                // pendingInput is read before reset(), so the first entry is kept whatever reset()
                // clears.
                owner.reset();
                owner.launcher.removeDialog(1);
                owner.showDialog(3);
                break;
            }

            case 2:
            {
                // compareTo == 0 means the stored index and the entered digits are exactly equal
                // as strings.
                if (owner.launcher.getSecretPasscode().compareTo(LauncherUtils.intArrayToString(owner.passwordDigits)) == 0) // 현재 메시지 보기위한 암호 일치.
                {
                    owner.reset();
                    // action is always 2 in this branch, so this removes this dialog before dialog
                    // 1 opens.
                    owner.launcher.removeDialog(action);
                    owner.showDialog(1); // 기능 선택 다이얼로그 호출.
                }
                else // 암호 불일치.
                {
                    // 입력 초기화 후 불일치 알림.
                    owner.reset();
                    LauncherUtils.makeShortToast(owner.launcher, owner.launcher.getApplicationContext().getString(R.string.secret_dialog_check_incorrect));
                }
                break;
            }

            case 3:
            {
                if (owner.pendingInput.compareTo(LauncherUtils.intArrayToString(owner.passwordDigits)) == 0) // 변경 메시지 저장을 위한 암호 일치.
                {
                    owner.reset();
                    owner.launcher.removeDialog(action);

                    // 입력한 값을 런처에 저장.
                    owner.launcher.setSecretPasscode(owner.pendingInput);
                    // Cleared once saved so the stored first entry is not reused by a later
                    // confirmation.
                    owner.pendingInput = "";

                    LauncherUtils.makeShortToast(owner.launcher, owner.launcher.getApplicationContext().getString(R.string.secret_dialog_points_save_success));
                }
                else // 암호 불일치.
                {
                    // 사용하던 암호 입력부 초기화하고 불일치 알림.
                    owner.reset();
                    // On mismatch the digits are zeroed, and that cleared code is also passed to
                    // the launcher, which ignores it and keeps the stored passcode.
                    owner.clearDigits(owner.passwordDigits);
                    owner.launcher.setSecretPasscode(owner.passwordDigits);
                    LauncherUtils.makeShortToast(owner.launcher, owner.launcher.getApplicationContext().getString(R.string.secret_dialog_check_incorrect));
                }
                break;
            }
        }
    }
}
