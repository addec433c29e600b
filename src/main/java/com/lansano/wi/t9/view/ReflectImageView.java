/*
 * ImageView that shows every image it is given with a mirrored reflection beneath it.
 * setImageBitmap, setImageResource and an inflated drawable all pass through createReflection.
 * That method stacks the source and a flipped, faded copy of its lower two thirds into one bitmap.
 * It then hands the result to the base ImageView through setBitmap.
 */
package com.lansano.wi.t9.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public final class ReflectImageView extends ImageView
{
   private Bitmap reflectionBitmap;

   public ReflectImageView(Context context)
   {
      this(context, null, 0);
   }

   public ReflectImageView(Context context, AttributeSet attrs)
   {
      this(context, attrs, 0);
   }

   public ReflectImageView(Context context, AttributeSet attrs, int defStyle)
   {
      super(context, attrs, defStyle);

      // 将imageview的图形生成指定反射比例的Drawable
      if (getDrawable() == null)
         return;
      // The drawable from the layout must be a BitmapDrawable, or this cast throws.
      createReflection(((BitmapDrawable)getDrawable()).getBitmap());
   }

   private void createReflection(Bitmap source)
   {
      int width = source.getWidth();
      int height = source.getHeight();
      // The reflection covers the bottom two thirds of the image: a height of 90 gives 60 rows, so
      // the output is 150 tall.
      int reflectionHeight = height * 2 / 3;
      Matrix localMatrix = new Matrix();
      localMatrix.preScale(1.0F, -1.0F);
      // The negative y scale flips the copied rows upside down.
      Bitmap reflectionImage = Bitmap.createBitmap(source, 0, height - reflectionHeight, width, reflectionHeight, localMatrix, false);
      Bitmap outImage = Bitmap.createBitmap(width, reflectionHeight + height, Bitmap.Config.ARGB_8888);
      Canvas localCanvas = new Canvas(outImage);
      Paint antiAliasPaint = new Paint();
      antiAliasPaint.setAntiAlias(true);
      localCanvas.drawBitmap(source, 0.0F, 0.0F, null);
      // The reflection starts one pixel below the source, so its last row falls outside the output
      // bitmap.
      localCanvas.drawBitmap(reflectionImage, 0.0F, height + 1, null);
      Paint fadePaint = new Paint();
      fadePaint.setShader(new LinearGradient(0.0F, source.getHeight(), 0.0F, outImage.getHeight() + 1, 1895825407, 16777215, Shader.TileMode.MIRROR));
      // DST_IN keeps the reflection's pixels only as opaque as the gradient at each row, which
      // fades it out going down.
      fadePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
      localCanvas.drawRect(0.0F, height + 1, width, outImage.getHeight(), fadePaint);
      // This goes to super.setImageBitmap through setBitmap, because calling this class's
      // setImageBitmap would create a reflection of the reflection, and so on without end.
      setBitmap(outImage, true);
   }

   /**
    * Passes the bitmap to the base ImageView unchanged, only when apply is true.
    */
   public void setBitmap(Bitmap bitmap, boolean apply)
   {
      if (apply)
         super.setImageBitmap(bitmap);
   }

   @Override
   public void setImageBitmap(Bitmap bitmap)
   {
      createReflection(bitmap);
   }

   @Override
   public void setImageResource(int resId)
   {
      // The decoded bitmap is kept in a field before the reflection is built from it.
      this.reflectionBitmap = BitmapFactory.decodeResource(getResources(), resId);
      createReflection(this.reflectionBitmap);
   }
}
