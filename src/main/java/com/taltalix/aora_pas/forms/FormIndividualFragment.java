/*
 * Shows one form from FormulariosActivity as a vertical list of question cards, lets the user
 * answer them, and sends the answers to the server. onCreateView reads the selected form from the
 * activity, resolves the order id and starts fetchQuestions, plus fetchSavedAnswers when the form
 * is already registered; whichever reply arrives second lets renderQuestions draw questions
 * together with prior answers. renderQuestions builds one FormViews holder per question in the
 * static questionHolders list, index-aligned with questions. buildPostRequest later walks both
 * lists by the same index to turn widget state into Respuesta objects. saveForm then posts a new
 * form or an update depending on the registered flag, and on success goHome clears shared state
 * and returns the activity to its home fragment.
 */
package com.taltalix.aora_pas.forms;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.taltalix.aora_pas.R;
import com.taltalix.aora_pas.Activity.ContainerDetailActivity;
import com.taltalix.aora_pas.Activity.FormulariosActivity;
import com.taltalix.aora_pas.Activity.PaintFimarActivity;
import com.taltalix.aora_pas.Model.Services.ResultRequest.ServicePAS;
import com.taltalix.aora_pas.Model.formulariosModel.FormInd;
import com.taltalix.aora_pas.Model.formulariosModel.FormIndApiResponse;
import com.taltalix.aora_pas.Model.formulariosModel.FormulariosClass;
import com.taltalix.aora_pas.Model.formulariosModel.OpcionesFormInd;
import com.taltalix.aora_pas.Model.formulariosModel.PostCreacion;
import com.taltalix.aora_pas.Model.formulariosModel.Respuesta;
import com.taltalix.aora_pas.Model.formulariosModel.RespuestaGet;
import com.taltalix.aora_pas.Model.formulariosModel.RespuestaGetApiResponse;
import com.taltalix.aora_pas.support.config.ApiUrls;
import com.taltalix.aora_pas.support.NetworkUtils;
import com.taltalix.aora_pas.support.FormViews;
import com.taltalix.aora_pas.support.PrefsStore;
import com.taltalix.aora_pas.support.ProgressRequest;
import com.taltalix.aora_pas.support.DialogHelper;
import com.taltalix.aora_pas.support.ui.UiHelper;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FormIndividualFragment extends Fragment {

    /**
     * Static, so it outlives the fragment instance; onCreateView and renderQuestions clear it.
     * Entry h belongs to questions.get(h) once renderQuestions has finished its loop, because that
     * loop appends one holder per question in order.
     */
    public static List<FormViews> questionHolders = new ArrayList<>();
    /**
     * Answers already stored for a registered form, filled by fetchSavedAnswers. renderQuestions
     * matches them to questions by pregunta id to prefill widgets, and buildPostRequest matches
     * them by item id to resend photo or signature values the user did not replace.
     */
    public static List<RespuestaGet> savedAnswers = new ArrayList<>();
    /**
     * Signature image read by the FIRMA card and by buildPostRequest; this class only reads and
     * clears it, clearing it in clearState, onDestroy and onDestroyView so a signature does not
     * carry over to the next form.
     */
    public static Bitmap signatureBitmap = null;

    /**
     * Set to the hosting activity in onCreateView and used for dialogs, Glide requests and
     * intents.
     */
    private Context context;
    /**
     * Built in onCreateView with a fixed date pattern; parses server replies and serializes
     * PostCreacion bodies.
     */
    private Gson gson;
    /**
     * Taken from the activity and read only to resolve the order id when the view is created.
     */
    private ServicePAS service;
    // Vista vertical que contiene todas las cards (las añadimos y retiramos aquí)
    LinearLayout questionContainer;
    /**
     * Opens the dictionary screen; bindViews shows it only for forms whose getOt() is true.
     */
    CardView dictionaryCard;
    CardView saveCard;
    /**
     * Form selected in FormulariosActivity; its id, ot id and registered flag drive every request
     * built here.
     */
    FormulariosClass formulario;
    /**
     * Questions from the last non-empty fetchQuestions reply, in server order.
     */
    List<FormInd> questions = new ArrayList<>();
    /**
     * Kept as text and parsed with Integer.valueOf in buildPostRequest, so it must hold digits by
     * the time the user saves; otherwise the NumberFormatException reaches the catch in saveForm.
     */
    String orderId = "" ;
    /**
     * Button from the fragment layout, loaded with the same placeholder, size and crop as each
     * photo question. Its bitmap is the reference that bitmapsEqual compares against to tell
     * whether a photo question still shows the placeholder.
     */
    private ImageButton defaultPhotoButton;

    /**
     * Compares raw pixel bytes: each bitmap is copied into a buffer of height times row bytes and
     * the two arrays are compared, so bitmaps of different size or row stride never match.
     * Example: two 600 by 600 ARGB_8888 bitmaps without row padding give 600 times 2400, or
     * 1,440,000 bytes each, compared byte by byte.
     */
    public static boolean bitmapsEqual(Bitmap bitmap1, Bitmap bitmap2) {
        ByteBuffer buffer1 = ByteBuffer.allocate(bitmap1.getHeight() * bitmap1.getRowBytes());
        bitmap1.copyPixelsToBuffer(buffer1);

        ByteBuffer buffer2 = ByteBuffer.allocate(bitmap2.getHeight() * bitmap2.getRowBytes());
        bitmap2.copyPixelsToBuffer(buffer2);

        return java.util.Arrays.equals(buffer1.array(), buffer2.array());
    }


    /**
     * Two-choice dialog for a signature question. The positive button previews the current
     * signatureBitmap together with url and type, and the negative button opens PaintFimarActivity
     * to draw a new one. renderQuestions passes type "url" when only the stored signature exists
     * and "bitmap" when a new one was drawn.
     */
    void showSignatureDialog(Context context, String message, String url, String type) {
        DialogHelper.showDialogWithButtons(context, message, "Ver Firma", "Firmar",
                new DialogHelper.PositiveCallback() {

                    @Override
                    public void onPositive(DialogInterface dialog, int which) {
                        UiHelper.showImagePreview(context, signatureBitmap, url, type);
                    }
                },
                new DialogHelper.NegativeCallback() {
                    @Override
                    public void onNegative(DialogInterface dialog, int which) {
                        startActivity(new Intent(getContext(), PaintFimarActivity.class));
                    }
                });
    }
    /**
     * Same pattern for a photo question: the positive button previews the given bitmap, and the
     * negative one asks the activity to pick a new image source for imageButton and its caption
     * texto_foto.
     */
    void showPhotoDialog(Context context, String message, Bitmap bitmap, String url, String type,ImageButton imageButton,TextView texto_foto) {
        DialogHelper.showDialogWithButtons(context, message, "Ver Foto", "Cambiar",
               new DialogHelper.PositiveCallback() {

                    @Override
                    public void onPositive(DialogInterface dialog, int which) {
                        UiHelper.showImagePreview(context, bitmap, url, type);
                    }
                },
                new DialogHelper.NegativeCallback() {
                    @Override
                    public void onNegative(DialogInterface dialog, int which) {
                        ((FormulariosActivity) getActivity()).showImageSourceDialog(imageButton,texto_foto);
                    }
                });
    }

    /**
     * Drops the shared signature; called from both destroy callbacks.
     */
    void clearSignature(){
        try {
            signatureBitmap=null;

        }catch (Exception e){}
    }

    /**
     * Entry point of the save button, reached after the confirmation dialog. A registered form is
     * sent as an update and any other as a new form. Any exception thrown while building or
     * sending, such as an unparsable order id, is logged and shown in a dialog.
     */
    void saveForm() {



        try {

            if(formulario.getRegistrado()) {
                updateForm();
            }else {
                submitNewForm();
            }
        } catch (Exception e) {
            Log.e("Error-jkjk54", "..- " + e.getMessage());
            showMessage("Error " + e.toString(), false);
        }
    }

    /**
     * Creates the form on the server. buildPostRequest returns an entry for most questions,
     * including entries with no item id for blank text, unselected single-choice, untouched photo
     * and unknown-type questions. Those entries are filtered out here, so only real answers are
     * serialized. Nothing is sent when buildPostRequest flagged a missing image through
     * isPaso_todo.
     */
    void submitNewForm() {

        Map<String, String> params = new HashMap<>();
        params.put("formularioid", String.valueOf(formulario.getFormulariocabId()));
        PostCreacion post = buildPostRequest();
        List<Respuesta> answersToSend = new ArrayList<>();
        // Keeps only answers with an item id; for example, three text questions with one left
        // blank give two entries.
        for (Respuesta it : post.getRespuestas()) {
            if(it.getItemId()!=null) {
                Log.e("Error-dsd", "it " + it.getItemId());
                Log.e("Error-dsd", "it1 " + it.getValor());
                answersToSend.add(it);
            }
        }

        // The filtered list replaces the full one, so the serialized body names an item in every
        // answer.
        post.setRespuestas(answersToSend);
        String jsonBody = gson.toJson(post);

        Log.e("Error-dsd", "json " + jsonBody);

        // False only when buildPostRequest stopped early on a photo or signature it could not
        // encode; the user has then already seen the message from that method.
        if (post.isPaso_todo()) {
            try {
                Log.e("Error-post", "postCreaForumario " + ApiUrls.formCreationUrl + " body " + jsonBody);
                // Posts the body with a progress indicator; the reply is read for a boolean error
                // field and a msg.
                ProgressRequest.postWithProgress(getContext(), ApiUrls.formCreationUrl, new JSONObject(jsonBody), new ProgressRequest.JsonCallback() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.e("Error-ex", ". " + response.toString());
                            // The cast needs a JSON boolean; any other type throws and is only
                            // logged by the catch below.
                            boolean error = (boolean) response.get("error");
                            if (!error) {
                                Toast.makeText(getContext(), "" + response.get("msg"), Toast.LENGTH_LONG).show();

                                    // After a successful creation, shared state is cleared and the
                                    // activity returns to home.
                                    goHome();
                            } else {
                                String msg = response.get("msg") != null ? response.get("msg").toString() : "Error inesperado " + response.toString();
                                Log.e("Error-tttt", "errordd..d.sdf.d 7654");
                                showMessage(msg, false);
                            }
                        } catch (Exception e) {
                            Log.e("Error-secuence", ".. " + e.getMessage());
                        }
                    }
                });
            } catch (Exception e) {
                showMessage("Error " + e.toString(), false);
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads a stored image URL into the button through Glide at 600 by 600, with the camera icon
     * as placeholder until the download replaces it, and returns the same button.
     */
    ImageButton loadPhoto(ImageButton imageButton,String url){
        DrawableTypeRequest<String> request = Glide.with(getContext()).load(url);
        request.placeholder(R.drawable.icon_foto);
        request.dontAnimate();
        request.override(600, 600);
        request.into(imageButton);
        return imageButton;
    }

    /**
     * Asks the server for the form's questions by form id and ot id, showing a progress indicator.
     */
    void fetchQuestions() {

        Map<String, String> params = new HashMap<>();
        params.put("formularioid", String.valueOf(formulario.getFormulariocabId()));
        params.put("otid",String.valueOf(formulario.getOt_id()));

        Log.e("Error-post", "postForumario " + ApiUrls.formDetailUrl + " body " + params.toString());
        // Both ids go into the body as strings through String.valueOf, so a null ot id is sent as
        // the text null.
        ProgressRequest.postWithProgress(getContext(), ApiUrls.formDetailUrl, new JSONObject(params), new ProgressRequest.JsonCallback() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.e("Error-ex", ". " + response.toString());
                    boolean error = (boolean) response.get("error");
                    if (!error) {
                        // The whole reply is parsed into FormIndApiResponse. The question list is
                        // replaced and rendered only when it is non-empty, so an empty reply
                        // leaves any cards already on screen.
                        FormIndApiResponse parsed = gson.fromJson(response.toString(), FormIndApiResponse.class);
                        if (parsed.getListPreguntas().size() > 0) {
                            questions.clear();
                            questions.addAll(parsed.getListPreguntas());
                            renderQuestions();
                        }
                    } else {
                        String msg = response.get("msg") != null ? response.get("msg").toString() : "Error inesperado " + response.toString();
                        showMessage(msg, false);
                    }
                } catch (Exception e) {
                    Log.e("Error-secuence", ". " + e.getMessage());
                }
            }

        });


    }
    /**
     * Loads the answers stored for this registered form. The path is
     * formPasUrl/orderId/formId/otId, with 0 for a null ot id; for order 15, form 3 and no ot id
     * it ends in /15/3/0.
     */
    void fetchSavedAnswers(){
        String url = ApiUrls.formPasUrl+"/"+orderId+"/"+formulario.getFormulariocabId()+"/"+(formulario.getOt_id()!=null?formulario.getOt_id():"0");
        Log.e("Error-get","getFormualrioRegistrado "+url);
        ProgressRequest.sendWithProgress(getContext(), url, null, new ProgressRequest.JsonCallback() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.e("Error-ex", ". " + response.toString());
                    boolean error = (boolean) response.get("error");
                    if (!error) {
                        // The list is replaced rather than appended to, so a repeated fetch cannot
                        // duplicate answers.
                        savedAnswers.clear();
                        RespuestaGetApiResponse parsed = gson.fromJson(response.toString(), RespuestaGetApiResponse.class);
                        savedAnswers.addAll(parsed.getContent());
                        Log.e("Error AR","si listPreguntas.size()>0 voy a llenar vista de nuevo (size de respuestas)"+(savedAnswers!=null &&  !savedAnswers.isEmpty()?savedAnswers.size():" Error respuestasAnteriores "));
                        // Re-renders only if fetchQuestions already filled questions; otherwise
                        // fetchQuestions renders later and finds these answers in place. This lets
                        // the two requests started together in onCreateView finish in either
                        // order.
                        if (questions.size() > 0) {
                            renderQuestions();
                        }
                    } else {
                        String msg = response.get("msg") != null ? response.get("msg").toString() : "Error inesperado " + response.toString();
                        showMessage(msg, false);
                    }
                } catch (Exception e) {
                    Log.e("Error-secuence", ". " + e.getMessage());
                }
            }

        });
    }
    // Construye el objeto PostCreacion con las respuestas basadas en holders
    PostCreacion buildPostRequest() {
        // Walks questions and questionHolders by the same index, so it needs renderQuestions to
        // have produced one holder per question. Each type adds at most one Respuesta, except
        // MULTIPLE, which adds one per checked option. Answers left empty are still added with a
        // null item id for the caller to filter. If a photo or signature cannot be encoded, it
        // shows a message and returns at once with paso_todo false, before the answer list is
        // attached.
        PostCreacion post = new PostCreacion();
        post.setFormularioid(formulario.getFormulariocabId());
        // Throws NumberFormatException when orderId is empty or not numeric.
        post.setOrdenid(Integer.valueOf(orderId));
        // A null ot id is sent as 0, matching the 0 used in the fetchSavedAnswers path.
        post.setOt_id(formulario.getOt_id()!=null?formulario.getOt_id():0);

        List<Respuesta> respuestas = new ArrayList<>();
        for (int h = 0; h < questions.size(); h++) {
            FormInd p = questions.get(h);
            Respuesta itemAnswer = new Respuesta();
            // Starts true and is set false by each branch that wants itemAnswer added below. Only
            // MULTIPLE, which adds its own entries, and the two early-return failure paths leave
            // it true.
            boolean noAnswerToStore = true;

            // Type strings must match exactly, case included; any other value falls to default.
            switch (p.getTipoCampo()) {
                case "TEXTO":
                    // Blank or whitespace-only text leaves the item id null, so the caller drops
                    // the question. Otherwise the first option's item id carries the trimmed text.
                    if (questionHolders.get(h).getEditText().getText() != null && questionHolders.get(h).getEditText().getText().toString().trim().length() > 0) {
                        itemAnswer.setItemId(p.getOpciones().get(0).getItemId());
                        String value = questionHolders.get(h).getEditText().getText().toString().trim();
                        itemAnswer.setValor(value);
                    }
                    noAnswerToStore = false;
                    break;
                case "UNICO":


                    // The holder's checked index picks the option. When it reports 888, the answer
                    // keeps a null item id and is dropped by the caller. For this type the value
                    // is sent as an empty string.
                    if (questionHolders.get(h).getCheckedIndex() !=888) {
                        itemAnswer.setItemId(p.getOpciones().get(questionHolders.get(h).getCheckedIndex()).getItemId());
                        Log.e("Error-dsd1", "dd " + p.getOpciones().get(questionHolders.get(h).getCheckedIndex()).getItemId());
                        itemAnswer.setValor("");
                    }
                    noAnswerToStore = false;
                    break;
                case "MULTIPLE":
                    // Each checked option becomes its own Respuesta carrying only an item id. For
                    // options 0 and 2 checked, two entries are added; with none checked, the
                    // question adds nothing.
                    for (Integer idx : questionHolders.get(h).getCheckedIndices()) {
                        itemAnswer = new Respuesta();
                        itemAnswer.setItemId(p.getOpciones().get(idx).getItemId());
                        respuestas.add(itemAnswer);
                    }
                    break;
                case "MULTILINE":
                    Log.e(" ", " ");
                    if (questionHolders.get(h).getEditText().getText() != null && questionHolders.get(h).getEditText().getText().toString().trim().length() > 0) {
                        itemAnswer.setItemId(p.getOpciones().get(0).getItemId());
                        String value = questionHolders.get(h).getEditText().getText().toString().trim();
                        itemAnswer.setValor(value);
                    }
                    noAnswerToStore = false;
                    break;
                case "FOTO":
                    // The cast requires the button to hold a Glide bitmap drawable, as the
                    // placeholder request and loadPhoto set.
                    Bitmap bitmap = ((GlideBitmapDrawable) questionHolders.get(h).getImageButton().getDrawable()).getBitmap();
                    // Still showing the reference placeholder means no photo was chosen, so the
                    // empty answer is added and later filtered out.
                    if (bitmapsEqual(((GlideBitmapDrawable) defaultPhotoButton.getDrawable()).getBitmap(),bitmap)){

                        noAnswerToStore = false;
                        Log.e("Error-dsd","en if");
                    }else {
                        Log.e("Error-dsd","en else");
                        // Any other image is sent as JPEG at quality 100, encoded with
                        // Base64.DEFAULT, which inserts a line break every 76 characters.
                        String base64Value = "";
                        itemAnswer.setItemId(p.getOpciones().get(0).getItemId());
                        if (bitmap != null) {
                            try {
                                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                                byte[] imageInByte = byteArrayOutputStream.toByteArray();
                                base64Value = Base64.encodeToString(imageInByte, Base64.DEFAULT);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {

                            // Without a bitmap, a registered form falls back to the stored value
                            // whose first response has this item id. A new form has nothing to
                            // fall back to.
                            if(formulario.getRegistrado()) {
                                String url = "";
                                for (RespuestaGet item : savedAnswers) {
                                    if (item.getRespuesta().get(0).getItemId().equals(itemAnswer.getItemId())) {

                                        url = item.getRespuesta().get(0).getValor();
                                        break;
                                    }
                                }
                                base64Value = url;
                            }else {
                                base64Value = "";
                            }
                        }
                        // An empty value aborts the whole request: the message is shown, and
                        // paso_todo false makes the caller send nothing.
                        if (base64Value.equals("")) {
                            showMessage("No se puede obtener la imagen", false);
                            itemAnswer.setValor("");
                            post.setPaso_todo(false);
                            return post;
                        } else {
                            itemAnswer.setValor(base64Value);
                            noAnswerToStore = false;
                        }



                    }
                    break;
                case "FIRMA":
                    // Reads the shared signature rather than the holder, so the same bitmap is
                    // used for every FIRMA question in the form.
                    Bitmap signature = signatureBitmap;
                    String base64Signature;
                    if (signature != null) {
                        itemAnswer.setItemId(p.getOpciones().get(0).getItemId());
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        signature.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                        byte[] imageInByte = byteArrayOutputStream.toByteArray();
                        base64Signature = Base64.encodeToString(imageInByte, Base64.DEFAULT);
                    } else {
                        // With no new drawing, a registered form resends the stored signature
                        // value. A new form leaves the item id null and the value empty, so the
                        // caller drops the question.
                        if (formulario.getRegistrado()) {
                            itemAnswer.setItemId(p.getOpciones().get(0).getItemId());
                            String signatureUrl = "";
                            for (RespuestaGet item : savedAnswers) {
                                if (item.getRespuesta().get(0).getItemId().equals(itemAnswer.getItemId())) {

                                    signatureUrl = item.getRespuesta().get(0).getValor();
                                    break;
                                }
                            }
                            base64Signature = signatureUrl;
                        } else {
                            base64Signature = "";
                        }
                    }
                    // With no new drawing, the answer is kept even if its value is empty. The
                    // failure branch is reached only when a drawn signature encodes to an empty
                    // string.
                    if (!base64Signature.equals("") || signature==null) {
                        itemAnswer.setValor(base64Signature);
                        noAnswerToStore = false;
                    } else {
                        showMessage("No se puede obtener la imagen", false);
                        itemAnswer.setValor("");
                        post.setPaso_todo(false);
                        return post;
                    }

                    break;
                case "DROPDOWN":
                    // The spinner position indexes the options, and that option's description is
                    // sent as the value next to its item id.
                    itemAnswer.setItemId(questions.get(h).getOpciones().get(questionHolders.get(h).getSpinnerPosition()).getItemId());
                    String spinnerText = questions.get(h).getOpciones().get(questionHolders.get(h).getSpinnerPosition()).getDescripcion();
                    itemAnswer.setValor(spinnerText);
                    noAnswerToStore = false;
                    break;
                // Unknown types add an empty answer with a null item id, which the caller removes.
                default:
                    noAnswerToStore = false;
                    break;
            }


            if (!noAnswerToStore) {
                respuestas.add(itemAnswer);
            }
            Log.e("Error-lst", "ñ.{ " + respuestas.toString());
        }
        // Reached only when no photo or signature failed, so paso_todo true marks a complete set
        // of answers.
        post.setRespuestas(respuestas);
        post.setPaso_todo(true);
        return post;

    }
    /**
     * Sends the answers of a registered form through the background post to formPasUrl, after the
     * same null item id filter as submitNewForm. As there, nothing is sent when buildPostRequest
     * returned with paso_todo false.
     */
    void updateForm() {

        PostCreacion post = buildPostRequest();

        List<Respuesta> answersToSend = new ArrayList<>();
        for (Respuesta it : post.getRespuestas()) {
            if(it.getItemId()!=null) {
                Log.e("Error-dsd", "it " + it.getItemId());
                Log.e("Error-dsd", "it1 " + it.getValor());
                answersToSend.add(it);
            }
        }
        post.setRespuestas(answersToSend);
        String jsonBody = gson.toJson(post);

        if (post.isPaso_todo()) {
            try {

                Log.e("Error-put","putUpdateForumario "+ApiUrls.formPasUrl+" body "+jsonBody);
                ProgressRequest.postInBackground(getContext(), ApiUrls.formPasUrl, new JSONObject(jsonBody), new ProgressRequest.JsonCallback() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.e("Error-ex", "" + response.toString());
                            boolean error = (boolean) response.get("error");
                            if (!error) {
                                // The success msg is shown in a dialog that cannot be cancelled,
                                // and only its button leads home, so the user must acknowledge the
                                // update before leaving the form.
                                DialogHelper.showNonCancelableDialog((response.get("msg") != null ? response.get("msg").toString() : "Error inesperado " + response.toString()), context, new DialogHelper.PositiveCallback() {

                                    @Override
                                    public void onPositive(DialogInterface dialog, int which) {
                                        goHome();

                                    }
                                });

                            } else {
                                // A server-side error keeps the user on the form with the entered
                                // answers, so the save can be retried.
                                DialogHelper.showSimpleDialog((response.get("msg") != null ? response.get("msg").toString() : "Error inesperado " + response.toString()), context, new DialogHelper.PositiveCallback() {

                                    @Override
                                    public void onPositive(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });

                            }
                        } catch (Exception e) {
                            Log.e("Error-secuence", ". " + e.getMessage());

                        }

                    }
                });

            } catch (Exception e) {
                showMessage("Error " + e.toString(), false);
                e.printStackTrace();
            }

        }
    }

    /**
     * Shows the message in a dialog that cannot be cancelled; its button only dismisses it and
     * leaves the fragment as it is.
     */
    void showMessage( String message, final boolean isError) {

        DialogHelper.showNonCancelableDialog(message, getContext(), new DialogHelper.PositiveCallback() {

            @Override
            public void onPositive(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Wires the two action cards; bindViews must run first so both cards exist.
     */
    void setupListeners() {

        saveCard.setOnClickListener(v->{


            // Connectivity is checked on each tap, and saving goes through a confirmation dialog
            // that dismisses itself before saveForm runs.
            if(NetworkUtils.isConnected(getContext())){
                DialogHelper.showSimpleDialog("¿Está seguro de guardar?", context, new DialogHelper.PositiveCallback() {
                    @Override
                    public void onPositive(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        saveForm();

                    }
                });
            }else{
                ((FormulariosActivity)getActivity()).showNoNetworkDialog();
            }


        });
        // Opens ContainerDetailActivity in dictionary mode for this form's ot; string
        // concatenation turns a null ot id into the text null in the extra.
        dictionaryCard.setOnClickListener(v->{
            Intent intent = new Intent(context, ContainerDetailActivity.class);
            intent.putExtra("option", "diccionario");
            intent.putExtra("type", "");
            intent.putExtra("ot_id",""+ formulario.getOt_id());
            startActivity(intent);

        });
    }

    /**
     * Resets state that outlives this screen: the static signature and the activity's selected
     * form. It runs only through goHome, after a successful save.
     */
    void clearState(){

        FormIndividualFragment.signatureBitmap=null;
        ((FormulariosActivity)getActivity()).setFormulario(null);

    }
    /**
     * Needs formulario assigned, since the dictionary card's visibility reads getOt();
     * onCreateView sets formulario before calling this.
     */
    void bindViews(View v) {
        questionContainer = v.findViewById(R.id.linearLayoutTotal);
        saveCard = v.findViewById(R.id.guardar_form);
        dictionaryCard = v.findViewById(R.id.btnViewDicionario);
        // A null getOt() counts as false, hiding the card.
        dictionaryCard.setVisibility(formulario.getOt()!=null && formulario.getOt()?View.VISIBLE:View.GONE);


    }

    /**
     * Shared state is cleared before the fragment switch, so the next form opened starts without
     * this form's signature or selection.
     */
    void goHome() {
        clearState();
        ((FormulariosActivity) getActivity()).setCurrentFragment("home");
    }

    /**
     * Rebuilds every card from questions and savedAnswers, and may run twice, once per fetch. Old
     * views and holders are cleared first, so the holder list restarts at index 0 and stays
     * aligned with questions. If any question throws, the loop stops, the remaining questions get
     * no card or holder, and the error is shown.
     */
    void renderQuestions() {
        Log.e("Error Ar","Se lleno la vista, size de respuestas "+(savedAnswers!=null &&  !savedAnswers.isEmpty()?""+savedAnswers.size():" error respuestasAnteriores size de preguntas ")+(questions!=null &&  !questions.isEmpty()?questions.size():" error listPreguntas "));

        try {
            questionContainer.removeAllViews();
            questionHolders.clear();
        } catch (Exception e) {

        }

        try {

            // Each pass creates a fresh view and holder, so nothing from a previous render is
            // reused.
            for (FormInd item : questions) {
                List<Respuesta> respuestasActuales = new ArrayList<>();
                List<String> respuestasRepetidas = new ArrayList<>();
                //inflar layout
                View pregunta = LayoutInflater.from(getContext()).inflate(R.layout.items_preguntass, null);

              // Every card kind exists in each inflated item; only the one matching the question
              // type is made visible below.
              CardView fotoCardHeader = pregunta.findViewById(R.id.tipoFoto);
              TextView headerCardText =  pregunta.findViewById(R.id.texto_foto);
              ImageButton imageCardButton =    pregunta.findViewById(R.id.capturar_foto_pregunta);

              CardView footerCardText = pregunta.findViewById(R.id.tipoTexto);
              EditText footerCardEditText = pregunta.findViewById(R.id.texto_texto);
              TextView footerCardHintText= pregunta.findViewById(R.id.titlepreguntatexto);

              CardView radioButtonUnicoCard = pregunta.findViewById(R.id.select_Unico);
              TextView radioButtonUnicoTitle = pregunta.findViewById(R.id.pregunta_unico);
              RadioGroup radioButtonUnicoGroup = pregunta.findViewById(R.id.radio_group_Unico);

              CardView radioButtonMultipleCard = pregunta.findViewById(R.id.select_Multiple);
              TextView radioButtonMultipleTitle = pregunta.findViewById(R.id.pregunta_Multiple);
                LinearLayout radioButtonMultipleLayout = pregunta.findViewById(R.id.linearLayout_Multiple);
              RadioGroup radioButtonMultipleGroup = pregunta.findViewById(R.id.radio_group_Multiple);

                CardView infoCardSign = pregunta.findViewById(R.id.cardFirma);
                TextView textoFirma = pregunta.findViewById(R.id.textofirma);

                TextView spinnerTitle = pregunta.findViewById(R.id.titleSpinner);
                LinearLayout spinnerLayout = pregunta.findViewById(R.id.relativeSpinner);
              Spinner spinnerGroup = pregunta.findViewById(R.id.spinnerPregunta);

              //Verificar si tiene respuesta
                FormViews holder = new FormViews();
                RespuestaGet savedAnswer = new RespuestaGet();
                boolean hasSavedAnswer = false;
                // Finds the stored answer for this question by pregunta id. The loop does not stop
                // early, so with duplicates the last one wins. Without a match, savedAnswer stays
                // an empty RespuestaGet and hasSavedAnswer stays false.
                for (RespuestaGet reps : savedAnswers) {
                    if (reps.getPreguntaid().equals(item.getPreguntaId())) {
                        savedAnswer = reps;
                        hasSavedAnswer = true;
                    }
                }
                switch (item.getTipoCampo()) {
                    case "TEXTO":
                        footerCardText.setVisibility(View.VISIBLE);

                        // Forces a single line of plain text, which is what sets this card apart
                        // from MULTILINE below.
                        footerCardEditText.setMaxLines(1);
                        footerCardEditText.setMinLines(1);
                        footerCardEditText.setLines(1);
                        footerCardEditText.setInputType(InputType.TYPE_CLASS_TEXT);

                        footerCardHintText.setText(item.getPregunta());
                        try {

                            // The hint comes from the first option's description; a question with
                            // no options simply gets no hint.
                            footerCardEditText.setHint(item.getOpciones().get(0).getDescripcion());
                        }catch (Exception ex){}

                        // respuesta vieja
                        if (hasSavedAnswer) {
                            // Only the first stored response's value is restored into the field.
                            String text = savedAnswer.getRespuesta().get(0).getValor();
                            footerCardEditText.setText(text);
                        }
                        holder.setPromoCard(footerCardText);
                        holder.setEditText(footerCardEditText);
                        break;
                    case "UNICO":

                        radioButtonUnicoCard.setVisibility(View.VISIBLE);
                        radioButtonUnicoTitle.setText(item.getPregunta());
                        radioButtonUnicoGroup.removeAllViews();

                        List<RadioButton> rbs = new ArrayList<>();
                        // Agregar opciones
                        for (int i = 0; i < item.getOpciones().size(); i++) {

                            // Each RadioButton sits in its own LinearLayout, so RadioGroup does
                            // not see it as a direct child and does not manage single selection;
                            // state is tracked through the click listener and holder instead.
                            LinearLayout linearLayoutChild = new LinearLayout(getContext());
                            linearLayoutChild.setOrientation(LinearLayout.VERTICAL);

                            RadioButton radioButton = new RadioButton(getContext());
                            radioButton.setText(item.getOpciones().get(i).getDescripcion());
                            LinearLayout.LayoutParams layoutParams =
                                    new LinearLayout.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT

                                    );
                            layoutParams.setMargins(20, 10, 20, 0);
                            radioButton.setLayoutParams(layoutParams);

                            boolean isChecked = false;
                            if (hasSavedAnswer) {

                                // Preselects the option whose item id equals that of the first
                                // stored response.
                                Integer respuestaAnterior = savedAnswer.getRespuesta().get(0).getItemId();
                                if (respuestaAnterior.equals(item.getOpciones().get(i).getItemId())) {
                                    radioButton.setChecked(true);
                                    isChecked = true;
                                } else {
                                    radioButton.setChecked(false);
                                }
                            } else {
                                radioButton.setChecked(false);
                            }
                            linearLayoutChild.addView(radioButton);

                            // A one-element array lets the listener flip the flag, since a
                            // captured local must be effectively final. Starting from the restored
                            // state keeps the first tap consistent with what is shown.
                            final boolean[] checked = {isChecked};

                            int finalI = i;
                            // Each tap flips the flag and applies it, so taps alternate the button
                            // between checked and unchecked, then the tapped index is reported to
                            // the holder.
                            radioButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    checked[0] = !checked[0];
                                    radioButton.setChecked(checked[0]);
                                    holder.checkRadioButton(finalI);

                                }
                            });
                            rbs.add(radioButton);
                            radioButtonUnicoGroup.addView(linearLayoutChild);


                        }
                        // rbs lists the buttons in option order, matching the indexes
                        // buildPostRequest uses to look options up.
                        holder.setFooterCard(radioButtonUnicoCard);
                        holder.setHintText(radioButtonUnicoTitle);

                        holder.setOptionGroup(radioButtonUnicoGroup);
                        holder.setRadioButtons(rbs);


                        break;


                    case "MULTIPLE":
                        radioButtonMultipleCard.setVisibility(View.VISIBLE);
                        radioButtonMultipleTitle.setText(item.getPregunta());
                        radioButtonMultipleGroup.removeAllViews();

                        List<RadioButton> radiobuttons_ = new ArrayList<>();


                        // Same construction as UNICO, but the tap does not notify the holder.
                        for (int i = 0; i < item.getOpciones().size(); i++) {

                            LinearLayout linearLayoutChild = new LinearLayout(getContext());
                            linearLayoutChild.setOrientation(LinearLayout.VERTICAL);

                            RadioButton radioButton = new RadioButton(getContext());
                            radioButton.setText(item.getOpciones().get(i).getDescripcion());
                            LinearLayout.LayoutParams layoutParams =
                                    new LinearLayout.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT

                                    );
                            layoutParams.setMargins(20, 10, 20, 0);
                            radioButton.setLayoutParams(layoutParams);

                            boolean isChecked = false;
                            // Checks the option if any stored response carries its item id,
                            // restoring every previously chosen option.
                            if(hasSavedAnswer) {
                                for (Respuesta itm : savedAnswer.getRespuesta()) {
                                    if (item.getOpciones().get(i).getItemId().equals(itm.getItemId())) {
                                        radioButton.setChecked(true);
                                        isChecked = true;
                                        break;
                                    }
                                }
                            }else {
                                radioButton.setChecked(false);
                            }
                            linearLayoutChild.addView(radioButton);

                            final boolean[] checked = {isChecked};
                            radioButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    checked[0] = !checked[0];
                                    radioButton.setChecked(checked[0]);

                                }
                            });
                            radiobuttons_.add(radioButton);
                            radioButtonMultipleGroup.addView(linearLayoutChild);

                        }

                        holder.setFooterCard(radioButtonMultipleCard);
                        holder.setHintText(radioButtonMultipleTitle);
                        holder.setOptionGroup(radioButtonMultipleGroup);
                        holder.setRadioButtons(radiobuttons_);


                        break;
                    case "FOTO":
                        //Para el boton para capturar foto
                        int targetDimensionPx = 600;

                        // Unlike the text cards, the photo card also shows its caption, with an
                        // update line in front when a stored photo exists.
                        fotoCardHeader.setVisibility(View.VISIBLE);
                        headerCardText.setVisibility(View.VISIBLE);
                        // Html.fromHtml turns the br into a line break, and the concatenation
                        // turns the result into a plain string.
                        headerCardText.setText(hasSavedAnswer?"" + Html.fromHtml("Actualizar<br>" + item.getPregunta()):""+ item.getPregunta());

                                // Loads the placeholder with the same crop, size and no-animation
                                // settings as defaultPhotoButton, so bitmapsEqual finds the two
                                // identical until a photo is chosen.
                                DrawableTypeRequest<Integer> request = Glide.with(context).load(R.drawable.icon_foto);
                                request.centerCrop();
                                request.override(targetDimensionPx, targetDimensionPx);
                                request.dontAnimate();
                                request.into(imageCardButton);



                                // hasSavedAnswer is reassigned in the loop above, so the listener
                                // captures this effectively final copy.
                                boolean hasSavedPhoto = hasSavedAnswer;

                                // A tap on a button still showing the placeholder goes straight to
                                // choosing an image source; any other image first offers to view
                                // or change it. Both branches of the saved-photo check apply this
                                // same test.
                                imageCardButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        try {
                                            Bitmap shownBitmap;
                                            if (!hasSavedPhoto) {

                                                Bitmap placeholderBitmap = ((GlideBitmapDrawable) defaultPhotoButton.getDrawable()).getBitmap();
                                                shownBitmap = ((GlideBitmapDrawable) imageCardButton.getDrawable()).getBitmap();

                                                if (bitmapsEqual(shownBitmap, placeholderBitmap)) {

                                                    ((FormulariosActivity)getActivity()).showImageSourceDialog(imageCardButton,headerCardText);
                                                } else {
                                                 showPhotoDialog(context,"¿Qué deseas realizar?",shownBitmap,"","bitmap",imageCardButton,headerCardText);

                                                }

                                            } else {
                                                Bitmap placeholderBitmap = ((GlideBitmapDrawable) defaultPhotoButton.getDrawable()).getBitmap();
                                                shownBitmap = ((GlideBitmapDrawable) imageCardButton.getDrawable()).getBitmap();
                                                if (bitmapsEqual(shownBitmap, placeholderBitmap)) {

                                                    ((FormulariosActivity)getActivity()).showImageSourceDialog(imageCardButton,headerCardText);
                                                } else {
                                                    showPhotoDialog(context,"¿Qué deseas realizar?",shownBitmap,"","bitmap",imageCardButton,headerCardText);


                                                }

                                            }
                                        }catch (Exception e){
                                            Log.e("Error-jut","rt "+e.getMessage());
                                        }


                                    }
                                });

                                // Tapping the card header offers a new image source even when a
                                // photo is shown.
                                fotoCardHeader.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            ((FormulariosActivity)getActivity()).showImageSourceDialog(imageCardButton,headerCardText);

                                        }catch (Exception e){
                                            Log.e("Error-jut","rt "+e.getMessage());
                                        }

                                    }
                                });



                                // respuesta vieja
                                if (hasSavedAnswer) {

                                    // A stored photo is a URL that loadPhoto downloads over the
                                    // placeholder. buildPostRequest then sees a bitmap that
                                    // differs from the reference, so an unchanged stored photo is
                                    // encoded and sent as base64.
                                    String text = savedAnswer.getRespuesta().get(0).getValor();
                                    loadPhoto(imageCardButton,text);



                                }

                                // The holder's image button is where buildPostRequest reads the
                                // photo from.
                                holder.setImageButton(imageCardButton);
                                holder.setImageButton(imageCardButton);

                                holder.setHeaderCard(fotoCardHeader);


                        break;
                    case "FIRMA":

                        // The caption comes from the first option's description, or a fixed prompt
                        // when options are null. The update line depends on the form's registered
                        // flag, not on a stored answer.
                        String textoButton = "";
                        infoCardSign.setVisibility(View.VISIBLE);
                        textoButton = (formulario.getRegistrado() != null && formulario.getRegistrado()) ?
                                "Actualizar<br>" + (item.getOpciones() != null ? item.getOpciones().get(0).getDescripcion() : "Ingrese foto") :
                                "" + (item.getOpciones() != null ? item.getOpciones().get(0).getDescripcion() : "Ingrese foto");
                        textoFirma.setText(Html.fromHtml(textoButton));

                        // Effectively final copies for the listener, as with the photo card.
                        RespuestaGet savedSignature = savedAnswer;
                        boolean hasSavedSignature = hasSavedAnswer;
                        infoCardSign.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // On a new form with no stored signature, a drawn signature offers
                                // view or redraw; otherwise the drawing screen opens. On a
                                // registered form with a stored signature, the dialog previews the
                                // new drawing as "bitmap" or, without one, the stored value as
                                // "url". Every other combination opens the drawing screen
                                // directly.
                                if(formulario!=null) {
                                    try {
                                    if (!formulario.getRegistrado() && !hasSavedSignature) {
                                        if (signatureBitmap != null) {
                                            showSignatureDialog(context,"¿Qué deseas realizar?",savedSignature.getRespuesta()!=null?savedSignature.getRespuesta().get(0).getValor():"","bitmap");


                                        } else {

                                            startActivity(new Intent(getContext(), PaintFimarActivity.class));

                                        }

                                    } else {
                                        if (formulario.getRegistrado() && hasSavedSignature) {
                                            if (signatureBitmap == null) {

                                                showSignatureDialog(context,"¿Qué deseas realizar?",savedSignature.getRespuesta()!=null?savedSignature.getRespuesta().get(0).getValor():"","url");

                                            } else {

                                                showSignatureDialog(context,"¿Qué deseas realizar?",savedSignature.getRespuesta()!=null?savedSignature.getRespuesta().get(0).getValor():"","bitmap");

                                            }

                                        } else {
                                            startActivity(new Intent(getContext(), PaintFimarActivity.class));
                                        }
                                    }


                                }catch (Exception e){
                                    Log.e("Error-tttt","errordd..d.sdf.d 33333");
                                        showMessage("Error "+e.toString(),false);
                                    }

                                }else {
                                    showMessage("Por favor, vuelva a seleccionar el formulario",false);
                                }
                            }
                        });


                        // The holder gets the card only when a stored answer exists; saving reads
                        // signatureBitmap, not this card.
                        if (hasSavedAnswer) {
                            holder.setInfoCard(infoCardSign);
                        }


                        break;

                    case "MULTILINE":
                        // Same as TEXTO, but keeps the layout's line and input settings, allowing
                        // multi-line text.
                        footerCardText.setVisibility(View.VISIBLE);

                        footerCardHintText.setText(item.getPregunta());
                        try {

                            footerCardEditText.setHint(item.getOpciones().get(0).getDescripcion());
                        }catch (Exception ex){}
                        if (hasSavedAnswer) {
                            String text = savedAnswer.getRespuesta().get(0).getValor();
                            footerCardEditText.setText(text);
                        }
                        holder.setPromoCard(footerCardText);


                        holder.setEditText(footerCardEditText);



                        break;
                    case "DROPDOWN":


                            spinnerLayout.setVisibility(View.VISIBLE);

                            // Collects option labels in order and remembers the index of the
                            // option matching the stored item id. i tracks the position because
                            // the loop iterates the options directly.
                            List<String> optionLabels = new ArrayList<>();
                            int idx = -1;
                            int i = 0;
                            for (OpcionesFormInd option : item.getOpciones()) {
                                optionLabels.add(option.getDescripcion());
                                if (hasSavedAnswer) {
                                    Integer respuestaAnterior = savedAnswer.getRespuesta().get(0).getItemId();
                                    if (respuestaAnterior.equals(item.getOpciones().get(i).getItemId())) {
                                        idx = i;
                                    }
                                }
                                i++;
                            }

                            ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, optionLabels);
                            spinnerGroup.setAdapter(adapter);

                            spinnerTitle.setText(item.getPregunta());

                            // Without a stored match, the spinner keeps its default first entry
                            // selected.
                            if (idx > -1) {
                                spinnerGroup.setSelection(idx);
                            }



                            holder.setFormLayout(spinnerLayout);
                            holder.setSpinner(spinnerGroup);


                        break;

                }

                // Added for every question, even one of unknown type, so questionHolders stays
                // index-aligned with questions.
                questionHolders.add(holder);
                questionContainer.addView(pregunta);

            }

        } catch (Exception e) {
            showMessage("Error " + e.toString(), false);

        }
    }

    /**
     * Nothing beyond the default; setup happens in onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    /**
     * Clears the static signature so it cannot reach the next fragment instance.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        clearSignature();

    }

    /**
     * Also clears the static signature when only the view is torn down and the fragment instance
     * stays.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearSignature();

    }

    /**
     * Sets up everything the fetches depend on, in order: shared lists cleared, Gson built,
     * reference placeholder loaded, form and order id resolved, views bound and listeners set,
     * then the requests started. The activity must already hold a selected form, since formulario
     * is dereferenced right away.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_form_individual, container, false);
        context = getActivity();
        // The static lists survive from the previous form, so they are emptied before any request
        // can fill them.
        questionHolders.clear();
        savedAnswers.clear();
        questions.clear();
        // The pattern reads month, day, two-digit year, 12-hour time and an AM/PM marker, and Gson
        // applies it to date fields of parsed replies.
        GsonBuilder builder = new GsonBuilder();
        builder.setDateFormat("M/d/yy hh:mm a");
        gson = builder.create();
        service = ((FormulariosActivity)getActivity()).getServicePas();
        // The reference button is loaded before any photo card, so bitmapsEqual has a bitmap to
        // compare against; its Glide settings must stay identical to those in renderQuestions.
        defaultPhotoButton = root.findViewById(R.id.capturar_foto_preguntaDefault);
        DrawableTypeRequest<Integer> request = Glide.with(context).load(R.drawable.icon_foto);
        request.centerCrop();
        request.override(600, 600);
        request.dontAnimate();
        request.into(defaultPhotoButton);


        formulario = ((FormulariosActivity)getActivity()).getFormulario();
        Log.e("Error-sasas","..- "+formulario.toString());
        // Prefers the order id from service.getSs() when it is non-null and above 0, otherwise the
        // ORDER_ID preference. The preference is taken as it is, and buildPostRequest later parses
        // it as an integer.
        orderId = (service.getSs().getOrdenid()!=null && service.getSs().getOrdenid()>0?""+service.getSs().getOrdenid():
                PrefsStore.getPref(getContext(), PrefsStore.ORDER_ID));



        bindViews(root);
        setupListeners();

        // When offline, nothing is fetched, and the screen shows only the no-network dialog over
        // empty content.
        if(NetworkUtils.isConnected(getContext())){


            // Stored answers are requested only for registered forms. Both replies arrive
            // asynchronously, and fetchSavedAnswers re-renders if the questions came first.
            if(formulario.getRegistrado()){
                try {
                    fetchSavedAnswers();
                }catch (Exception e){
                    Log.e("Ana Ruiz","e "+e.toString());
                    Toast.makeText(getContext(),e.toString(),Toast.LENGTH_LONG).show();
                }
            }



            try {
                // Questions are always requested, and their arrival triggers the first render.
                fetchQuestions();

            } catch (Exception e) {
                Log.e("Ana Ruiz", ". " + e.toString());
                Toast.makeText(getContext(), "Error " + e.toString(), Toast.LENGTH_LONG).show();
            }
        }else{
            ((FormulariosActivity)getActivity()).showNoNetworkDialog();
        }

        return root;
    }
}
