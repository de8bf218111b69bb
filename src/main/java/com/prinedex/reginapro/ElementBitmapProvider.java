/*
 * Adapts a BaseElement to BitmapProvider2, so a scene panel asking for a view type's bitmap gets
 * one freshly created by the element.
 */
package com.prinedex.reginapro;

import android.graphics.Bitmap;

import com.prinedex.tiffany.world.BitmapProvider2;

class ElementBitmapProvider implements BitmapProvider2
{
    final BaseElement element;

    ElementBitmapProvider(BaseElement object)
    {
        element = object;
    }

    /**
     * 뷰타입에 따른 데이터 비트맵을 반환한다.
     *
     * {@inheritDoc}
     */
    @Override
    public Bitmap getBitmap(int viewType)
    {
        return element.createBitmap(viewType);
    }
}
