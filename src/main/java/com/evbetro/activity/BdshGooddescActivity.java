/*
 * Shows one Good passed in the intent under the key good: its name, sale price, struck-through
 * original price, a banner of its single image, and its HTML description in a WebView. onCreate
 * fills the text views and the images and imageTitle lists before calling initView, which builds
 * the banner from them. The description is then rewritten to absolute upload URLs and loaded as
 * inline HTML.
 */
package com.evbetro.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evbetro.Application.MyApplication;
import com.evbetro.entity.Good;
import com.evbetro.unit.Utils;
import com.evbetro.view.GlideImageLoader;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;

import java.util.ArrayList;

public class BdshGooddescActivity extends AppCompatActivity implements View.OnClickListener {
       private Banner banner;
       private Good good;
       private TextView goodname,price,firstprice;
       private WebView new_web;
       private ImageView back1;
       /**
        * images and imageTitle are parallel lists with one entry each, the good's image URL and
        * its name, read by the banner when it starts.
        */
       private ArrayList<String> images = new ArrayList<>();
       private ArrayList<String> imageTitle = new ArrayList<>();

       private static final String PREFS_NAME = "MyUserInfo";
       private String userid;
       private MyApplication myApp = MyApplication.getInstance();


       @Override
       protected void onCreate(Bundle savedInstanceState) {
              super.onCreate(savedInstanceState);
              setContentView(R.layout.activity_bdshgooddesc);
              Utils.fullScreen(this);
              SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
              userid = settings.getString("userid", "");
              firstprice=(TextView)findViewById(R.id.firstprice);
              back1 = (ImageView) findViewById(R.id.back1);
              back1.setOnClickListener(this);
              goodname=(TextView)findViewById(R.id.goodname);
              price=(TextView)findViewById(R.id.price);
              // The intent has to carry a Good under the key good; every view below, and the
              // banner lists, are filled from it.
              good=(Good) getIntent().getSerializableExtra("good");
              price.setText("秒杀价: ￥"+good.getPrice());
              goodname.setText(good.getName());
              String firstpricevalue = "原价: ￥" + good.getFirstprice() ;
              SpannableString ss = new SpannableString(firstpricevalue);
              // The strikethrough span covers the whole text, label included, from index 0 to its
              // full length.
              ss.setSpan(new StrikethroughSpan(), 0, firstpricevalue.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

              firstprice.setText(ss);
              new_web=(WebView)findViewById(R.id.new_web);
              images.add(good.getUrl());
              imageTitle.add(good.getName());

              initView();
              // Returning true after loading the URL here keeps tapped links inside this WebView
              // instead of handing them to another app.
              new_web.setWebViewClient(new WebViewClient() {
                     //重写shouldOverrideUrlLoading()方法，使网页不会被拦截， 扔然在当前浏览器中打开
                     @Override
                     public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            view.loadUrl(url);
                            return true;
                     }

              });

              String content =good.getGoodContent();
              // Server-relative /uploads paths are prefixed with the base URL, because the page is
              // loaded with no base to resolve them against. For example src="/uploads/a.png"
              // becomes base + "/uploads/a.png".
              content=content.replaceAll("\\/uploads", myApp.getNewURL() + "\\/uploads");
              System.out.println("str="+content);
              // The style is prepended so images in the description fit the view's width and keep
              // their proportions.
              String html= "<style>\n" +
                      "img{\n" +
                      " max-width:100%;\n" +
                      "height:auto\n" +
                      "}\n" +
                      "</style>" + content;
              // With a null base URL, relative links have nothing to resolve against, which is why
              // the upload paths are made absolute first.
              new_web.loadDataWithBaseURL(null,html,"text/html","UTF-8",null);
       }

       private void initView() {
              //轮播图
              banner = findViewById(R.id.banner);
              //设置样式，里面有很多种样式可以自己都看看效果
              banner.setBannerStyle(5);
              banner.setImageLoader(new GlideImageLoader());//加载图片
              //设置轮播动画
              banner.setBannerAnimation(Transformer.Default);
              banner.setBannerTitles(imageTitle);//设置标题集合（当banner样式有显示title时）
              banner.setDelayTime(3000);//设置轮播时间
              banner.isAutoPlay(true);//设置自动轮播，默认为true
              banner.setIndicatorGravity(6);//设置指示器位置（当banner模式中有指示器时）
              // start runs after the images and titles are set, so the banner starts with both
              // lists already filled.
              banner.setImages(images).start();//设置轮播图
       }

       @Override
       protected void onDestroy(){
              super.onDestroy();
       }

       /**
        * Only back1 is registered with this listener, so only that tap closes the screen.
        */
       public void onClick(View v) {
              SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
              userid = settings.getString("userid", "");
              if (v.getId() == R.id.back1) {
                     finish();
              }
       }
}
