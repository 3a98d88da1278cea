/*
 * Declares the Retrofit endpoints for the backend; each method returns a Call that runs only when
 * the caller executes or enqueues it, and each path is resolved against the base URL of the
 * Retrofit instance that creates this interface.
 */
package com.tormevel.app.network;

import com.tormevel.app.model.AppInfos;
import com.tormevel.app.model.CategoryResponse;
import com.tormevel.app.model.ModelAudio;
import com.tormevel.app.model.ModelQuotesBg;
import com.tormevel.app.model.QuotesModel;
import com.tormevel.app.model.SliderItem;
import com.tormevel.app.model.TemplateModel;
import com.tormevel.app.model.TemplateResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface APIUserService {

    /**
     * Sends page, category_id and search as query parameters; Retrofit leaves out search when it
     * is null.
     */
    @GET("getAllTemplates")
    Call<TemplateResponse> getAllTemplates(@Query("page") int page, @Query("category_id") int cat_id, @Query("search") String search_query);

    @GET("getTemplateByID")
    Call<TemplateModel> getTemplateByID(@Query("template_id") final int template_id);

    @GET("addViews")
    Call<TemplateModel> addViews(@Query("id") final String template_id);

    @GET("addCreated")
    Call<TemplateModel> addCreated(@Query("id") final String template_id);

    @GET("getAllCategory")
    Call<CategoryResponse> getAllCategory(@Query("type") String type);

    @GET("getAllBanners")
    Call<List<SliderItem>> getAllBanners();

    @GET("getQuotes")
    Call<List<QuotesModel>> getAllQuotes(@Query("page") int page, @Query("category_id") String category_id);


    /**
     * Boxed Integer parameters let callers pass null, in which case Retrofit drops that query
     * parameter from the URL.
     */
    @GET("getAllMusicList")
    Call<List<ModelAudio>> getAllMusic(@Query("page") Integer page,
                                       @Query("app") String app,
                                       @Query("cat_id") Integer cat_id);

    @GET("getPosterBG")
    Call<List<ModelQuotesBg>> getAllBgQuotes();

    @GET("getAppInfo")
    Call<AppInfos> getAppInfo();

}
