/*
 * Handles taps on the four pad buttons of the secret dialog. Each tap writes a digit from 1 to 4
 * at the owner's cursor and lights the matching corner, until the digit array is full; after that,
 * taps only show a length-exceeded toast. After every accepted tap, the whole digit string is
 * checked for a fixed sequence that flips a developer-mode preference.
 */
package com.prinedex.reginapro;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

class SecretPadListener implements View.OnClickListener
{
    final SecretDialogManager owner;

    SecretPadListener(SecretDialogManager manager)
    {
        owner = manager;
    }

    /**
     * 콤보 박스상의 버튼들 처리
     *
     * {@inheritDoc}
     */
    public void onClick(View v)
    {
        // inputLength is both the count of digits entered and the next free index; if
        // passwordDigits had four slots, indexes 0 to 3 would be filled and a fifth tap would get
        // the toast.
        if (owner.inputLength < owner.passwordDigits.length) // 제한 길이 이전이면
        {
            // 입력부에서 누른 점에 해당하는 인덱스 값을 대입해 놓고, 입력 자리수 위치 커서를 증가.
            SecretPointChecker pointChecker = owner.dialogFrame.getDialogRenderer();

            // A view id other than the four buttons writes nothing and does not move the cursor,
            // but the sequence check below still runs.
            switch (v.getId())
            {
                case R.id.secret_workspace_btn01:
                    owner.passwordDigits[owner.inputLength++] = 1;
                    pointChecker.lightCorner(0);
                    break;
                case R.id.secret_workspace_btn02:
                    owner.passwordDigits[owner.inputLength++] = 2;
                    pointChecker.lightCorner(1);
                    break;
                case R.id.secret_workspace_btn03:
                    owner.passwordDigits[owner.inputLength++] = 3;
                    pointChecker.lightCorner(2);
                    break;
                case R.id.secret_workspace_btn04:
                    owner.passwordDigits[owner.inputLength++] = 4;
                    pointChecker.lightCorner(3);
                    break;
            }

            // 입력 패턴에 개발자 모드 전환 시퀀스가 포함되었는지 확인.
            String inputPaddedString = LauncherUtils.intArrayToString(owner.passwordDigits);

            // contains matches the sequence anywhere in the string, not only at its start.
            final boolean todo = inputPaddedString.contains("131422134");

            // sDialogDirty is static, so once it is set, later matches are ignored until the flag
            // is cleared.
            if (!SecretDialogManager.sDialogDirty & todo)
            {
                SecretDialogManager.sDialogDirty = true;

                Context dlgCtx = owner.launcher.getApplicationContext();
                SharedPreferences sharedPref = dlgCtx.getSharedPreferences(dlgCtx.getString(R.string.regina_pref_name), Context.MODE_PRIVATE);

                // 개발자 모드 플래그 설정 : 기존 상태에서 반전시킨다.
                boolean spValue = sharedPref.getBoolean("regina.launcher.modev", false);
                // Inverts the stored value, which reads as false when absent, so successive
                // triggers switch the mode on and off in turn.
                boolean flag = (spValue) ? false : true;
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putBoolean("regina.launcher.modev", flag);
                // commit() writes the preference synchronously before the toast is shown.
                editor.commit();

                LauncherUtils.makeShortToast(owner.launcher.getApplicationContext(), "Developer Mode " + (flag ? "On" : "Off"));
            }
        }
        else // 길이 제한을 넘었으면
        {
            // 최대 길이 만큼만 인정한다 표시한다.
            LauncherUtils.makeShortToast(owner.launcher.getApplicationContext(), owner.launcher.getApplicationContext().getString(R.string.secret_dialog_pass_exceed_msg));
        }
    }
}
